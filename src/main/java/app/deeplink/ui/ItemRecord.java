/*
 * Holds one item's attributes twice: as public fields and as entries in a string-keyed map, which
 * toString turns into JSON. Either constructor fills both, from separate values or from an
 * existing map, and then calls buildLabel. In mode 0, buildLabel derives a label from level and
 * kind. In every mode it writes the label into the map, so serialized output includes it. Later
 * direct field writes or setLabel calls change only the fields, not the map, so toString does not
 * show them.
 */
package app.deeplink.ui;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import ad.overlay.core.AdRequest;

public class ItemRecord {

    /**
     * Stays null unless buildLabel runs in mode 0 or setLabel is called.
     */
    public String label = null;
    public Map<String, Object> fields;
    public String recordId = null;
    public String subtitle = null;
    public String summary = null;
    public String kind = null;
    public String extra = null;
    /**
     * Inverted from the constructor's boolean: 0 means hidden, 1 means not hidden.
     */
    public int hiddenFlag = 1;
    public int level;
    public int position = 0;
    public int duration = 0;
    public int mode;
    public String title;

    /**
     * Stores each argument in its field and mirrors it into the map, with ints boxed as Integer;
     * kind must be non-null when mode2 is 0, because buildLabel calls kind.equals.
     */
    public ItemRecord(String recordId2, int position2, String title2, String subtitle2, String summary2, String kind2, int mode2, int duration2, int level2, String extra2, boolean hidden) {
        this.fields = new HashMap();
        this.recordId = recordId2;
        this.position = position2;
        this.title = title2;
        this.subtitle = subtitle2;
        this.summary = summary2;
        this.kind = kind2;
        this.mode = mode2;
        this.duration = duration2;
        this.level = level2;
        this.extra = extra2;
        // For example, hidden true gives 0 and hidden false gives 1.
        this.hiddenFlag = hidden ? 0 : 1;
        // Keys come from decoder calls; since the map constructor reads with its own decoder
        // arguments, change keys in both places together.
        this.fields.put(XorStringDecoder.decodeXor(new byte[0], 18), this.recordId);
        this.fields.put(XorStringDecoder.decodeXor(new byte[0], 68), Integer.valueOf(this.position));
        this.fields.put(StringDecoder.decrypt2(new byte[0], 238), this.title);
        this.fields.put(XorStringDecoder.decodeXor(new byte[0], 122), this.subtitle);
        this.fields.put(XorStringDecoder.decodeXor(new byte[0], 220), this.summary);
        this.fields.put(StringDecoder.decrypt2(new byte[0], 243), this.kind);
        this.fields.put(StringDecoder.decrypt2(new byte[0], 171), Integer.valueOf(this.mode));
        this.fields.put(XorStringDecoder.decodeXor(new byte[0], 58), Integer.valueOf(this.duration));
        this.fields.put(XorStringDecoder.decodeXor(new byte[0], 229), Integer.valueOf(this.level));
        this.fields.put(XorStringDecoder.decodeXor(new byte[0], 242), this.extra);
        this.fields.put(XorStringDecoder.decodeXor(new byte[0], 50), Integer.valueOf(this.hiddenFlag));
        // Must run last, because buildLabel reads mode, level and kind, which are set above.
        buildLabel();
    }

    public int getDuration() {
        return this.duration;
    }

    public int getPosition() {
        return this.position;
    }

    public String getRecordId() {
        return this.recordId;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTitle() {
        return this.title;
    }

    // In mode 0, picks a base label by level, wraps it in a kind-specific prefix and suffix,
    // and stores the result in the field map.
    public void buildLabel() {
        // In any other mode the label keeps its current value, which is null right after
        // construction.
        if (this.mode == 0) {
            // Any level other than AdRequest.TYPE_FLAG takes the second base label.
            if (this.level == AdRequest.TYPE_FLAG) {
                this.label = XorStringDecoder.decodeXor(new byte[0], 19);
            } else {
                this.label = StringDecoder.decrypt2(new byte[0], 24);
            }
            // Kinds are tested in order and the first match wins; a kind matching none leaves the
            // bare base label without prefix or suffix.
            if (this.kind.equals(XorStringDecoder.decodeXor(new byte[0], 194))) {
                this.label = XorStringDecoder.decodeXor(new byte[0], 138) + this.label + StringDecoder.decrypt2(new byte[0], 213);
            } else if (this.kind.equals(StringDecoder.decrypt2(new byte[0], 199))) {
                this.label = XorStringDecoder.decodeXor(new byte[0], 44) + this.label + XorStringDecoder.decodeXor(new byte[0], 109);
            } else if (this.kind.equals(XorStringDecoder.decodeXor(new byte[0], 235))) {
                this.label = XorStringDecoder.decodeXor(new byte[0], 22) + this.label + XorStringDecoder.decodeXor(new byte[0], 184);
            } else if (this.kind.equals(StringDecoder.decrypt2(new byte[0], 203))) {
                this.label = StringDecoder.decrypt2(new byte[0], 59) + this.label + XorStringDecoder.decodeXor(new byte[0], 164);
            } else if (this.kind.equals(XorStringDecoder.decodeXor(new byte[0], 123))) {
                this.label = XorStringDecoder.decodeXor(new byte[0], 234) + this.label + StringDecoder.decrypt2(new byte[0], 83);
            } else if (this.kind.equals(XorStringDecoder.decodeXor(new byte[0], 29))) {
                this.label = XorStringDecoder.decodeXor(new byte[0], 163) + this.label + XorStringDecoder.decodeXor(new byte[0], 192);
            } else if (this.kind.equals(XorStringDecoder.decodeXor(new byte[0], 176))) {
                this.label = StringDecoder.decrypt2(new byte[0], 132) + this.label + StringDecoder.decrypt2(new byte[0], 134);
            } else if (this.kind.equals(XorStringDecoder.decodeXor(new byte[0], 53))) {
                this.label = StringDecoder.decrypt2(new byte[0], 187) + this.label + StringDecoder.decrypt2(new byte[0], 49);
            } else if (this.kind.equals(XorStringDecoder.decodeXor(new byte[0], 152))) {
                this.label = XorStringDecoder.decodeXor(new byte[0], 161) + this.label + XorStringDecoder.decodeXor(new byte[0], 89);
            } else if (this.kind.equals(XorStringDecoder.decodeXor(new byte[0], 223))) {
                this.label = StringDecoder.decrypt2(new byte[0], 142) + this.label + StringDecoder.decrypt2(new byte[0], 86);
            } else if (this.kind.equals(StringDecoder.decrypt2(new byte[0], 223))) {
                this.label = StringDecoder.decrypt2(new byte[0], 65) + this.label + StringDecoder.decrypt2(new byte[0], 146);
            }
        }
        // Runs in every mode, so a non-zero mode still puts a label entry, possibly null, into the
        // map.
        this.fields.put(StringDecoder.decrypt2(new byte[0], 46), this.label);
    }

    /**
     * Updates only the field; the map and toString keep the previous label, and a later buildLabel
     * in mode 0 overwrites it.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getHiddenFlag() {
        return this.hiddenFlag;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getKind() {
        return this.kind;
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    public String toString() {
        // Serializes the map, not the fields, so only values placed in the map appear.
        return new JSONObject(this.fields).toString();
    }

    /**
     * Rebuilds the fields from a map in the shape the other constructor produces, then derives the
     * label again.
     */
    public ItemRecord(Map<String, Object> map) {
        this.fields = new HashMap();
        // Keeps a reference to the caller's map rather than the new HashMap, so buildLabel's label
        // entry is written into the caller's map.
        this.fields = map;
        this.recordId = (String) map.get(XorStringDecoder.decodeXor(new byte[0], 90));
        // Integer entries must be present: a missing key fails with NullPointerException on
        // unboxing, and a value of another type fails with ClassCastException.
        this.position = ((Integer) this.fields.get(XorStringDecoder.decodeXor(new byte[0], 155))).intValue();
        this.title = (String) this.fields.get(StringDecoder.decrypt2(new byte[0], 39));
        this.subtitle = (String) this.fields.get(StringDecoder.decrypt2(new byte[0], 104));
        this.summary = (String) this.fields.get(StringDecoder.decrypt2(new byte[0], 109));
        // May be null only if mode is not 0, since buildLabel calls kind.equals in mode 0.
        this.kind = (String) this.fields.get(StringDecoder.decrypt2(new byte[0], 163));
        this.mode = ((Integer) this.fields.get(XorStringDecoder.decodeXor(new byte[0], 151))).intValue();
        this.duration = ((Integer) this.fields.get(XorStringDecoder.decodeXor(new byte[0], 95))).intValue();
        this.level = ((Integer) this.fields.get(XorStringDecoder.decodeXor(new byte[0], 96))).intValue();
        this.extra = (String) this.fields.get(StringDecoder.decrypt2(new byte[0], 175));
        this.hiddenFlag = ((Integer) this.fields.get(StringDecoder.decrypt2(new byte[0], 221))).intValue();
        // Any label entry already in the map is replaced here by the derived label.
        buildLabel();
    }
}
