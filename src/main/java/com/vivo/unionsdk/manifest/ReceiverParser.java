/*
 * Reads an XML stream with a pull parser and fills a ManifestInfo with activity records,
 * components, intent filters, key/value items and entry strings, choosing the record type by the
 * name of each start tag. Two locals carry state between tags: componentInfo holds the most recent
 * record, so a following filter tag can attach to it, and intentFilter holds the most recent
 * filter, so action, category and data tags add to it. A null stream gives null. Any exception is
 * logged and the partly filled result is still returned, and the stream is closed in every case.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Xml;

import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import guard.guard.guard.strings.strings.StringDecrypter;
import guard.guard.guard.strings.strings.XorDecoder;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ReceiverParser {
    /**
     * The caller hands over ownership of the stream: it is closed in the finally block whether or
     * not parsing succeeds.
     */
    public static ManifestInfo parse(Context context, InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ManifestInfo manifestInfo = new ManifestInfo();
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            // The second argument names the character encoding used to read the stream.
            pullParser.setInput(inputStream, XorDecoder.decodeXor(new byte[]{}, 20));
            int eventType = pullParser.getEventType();
            ComponentBase componentInfo = null;
            IntentFilter intentFilter = null;
            // 1 is XmlPullParser.END_DOCUMENT and 2 is START_TAG, so only start tags are handled;
            // text and end tags just advance the loop.
            while (eventType != 1) {
                String name = pullParser.getName();
                switch (eventType) {
                    case 2:
                        if (XorDecoder.decodeXor(new byte[]{}, 242).equals(name)) {
                            String str = pullParser.getAttributeValue(null, StringDecrypter.decrypt(new byte[]{}, 203));
                            if (!TextUtils.isEmpty(str)) {
                                // Substitutes the host package name into the value
                                str = str.replace(XorDecoder.decodeXor(new byte[]{}, 59), context.getPackageName());
                            }
                            // The record becomes the current component even before its flag is
                            // checked, so a nested filter tag attaches to it either way.
                            ActivityRecord activityRecord = new ActivityRecord(str);
                            componentInfo = activityRecord;
                            // The flag is read with true as the default passed in: only a false
                            // reading puts the record in the unthemed list, and every other
                            // reading adds it as a themed activity.
                            if (!Helpers.stringToBoolean(pullParser.getAttributeValue(null, XorDecoder.decodeXor(new byte[]{}, 0)), true)) {
                                manifestInfo.addUnthemedActivity(activityRecord);
                            } else {
                                manifestInfo.addActivity(activityRecord);
                                String attributeValue = pullParser.getAttributeValue(null, StringDecrypter.decrypt(new byte[]{}, 181));
                                String resourceName;
                                int i;
                                // Resolves the resource id from the part after the last separator
                                if (!TextUtils.isEmpty(attributeValue)
                                        && !TextUtils.isEmpty(resourceName = attributeValue.substring(attributeValue.lastIndexOf(XorDecoder.decodeXor(new byte[]{}, 61)) + 1, attributeValue.length()))) {
                                    // Only the text after the last separator is looked up as a
                                    // resource name. For a value "x<sep>y" the name is "y". With
                                    // no separator, lastIndexOf gives -1, so the start index is 0
                                    // and the whole value is used. Android's getIdentifier returns
                                    // 0 when nothing matches.
                                    i = context.getResources().getIdentifier(resourceName, StringDecrypter.decrypt(new byte[]{}, 171), XorDecoder.decodeXor(new byte[]{}, 169));
                                } else {
                                    // A missing value, or one ending in the separator, leaves the
                                    // theme id at 0.
                                    i = 0;
                                }
                                activityRecord.setTheme(i);
                            }
                        } else if (XorDecoder.decodeXor(new byte[]{}, 62).equals(name)) {
                            String str = pullParser.getAttributeValue(null, StringDecrypter.decrypt(new byte[]{}, 4));
                            ActivityRecord activityRecord = new ActivityRecord(str);
                            // This record is stored only when its flag reads false, but it still
                            // becomes current, so later filters attach to it.
                            componentInfo = activityRecord;
                            if (!Helpers.stringToBoolean(pullParser.getAttributeValue(null, XorDecoder.decodeXor(new byte[]{}, 101)), true)) {
                                manifestInfo.addSecondaryActivity(activityRecord);
                            }
                        } else if (XorDecoder.decodeXor(new byte[]{}, 181).equals(name)) {
                            String str = pullParser.getAttributeValue(null, XorDecoder.decodeXor(new byte[]{}, 81));
                            componentInfo = new ComponentBase(str);
                            if (!Helpers.stringToBoolean(pullParser.getAttributeValue(null, StringDecrypter.decrypt(new byte[]{}, 71)), true)) {
                                manifestInfo.addComponent(componentInfo);
                            }
                        } else if (XorDecoder.decodeXor(new byte[]{}, 1).equals(name)) {
                            IntentFilter intentFilter2 = new IntentFilter();
                            // The filter is stored only on an ActivityRecord. After any other kind
                            // of record, its child tags still fill this filter, but nothing here
                            // keeps it.
                            if (componentInfo instanceof ActivityRecord) {
                                ((ActivityRecord) componentInfo).addIntentFilter(intentFilter2);
                            }
                            intentFilter = intentFilter2;
                        } else if (StringDecrypter.decrypt(new byte[]{}, 217).equals(name)) {
                            String str = pullParser.getAttributeValue(null, XorDecoder.decodeXor(new byte[]{}, 105));
                            // This and the next two tag branches expect a filter tag earlier in
                            // the stream. If none has come, intentFilter is null, the exception
                            // goes to the catch, and parsing stops with what was gathered so far.
                            intentFilter.addAction(str);
                        } else if (StringDecrypter.decrypt(new byte[]{}, 79).equals(name)) {
                            intentFilter.addCategory(pullParser.getAttributeValue(null, StringDecrypter.decrypt(new byte[]{}, 156)));
                        } else if (StringDecrypter.decrypt(new byte[]{}, 139).equals(name)) {
                            String str = pullParser.getAttributeValue(null, StringDecrypter.decrypt(new byte[]{}, 109));
                            if (!TextUtils.isEmpty(str)) {
                                intentFilter.addDataScheme(str.replace(XorDecoder.decodeXor(new byte[]{}, 179), context.getPackageName()));
                            }
                            str = pullParser.getAttributeValue(null, XorDecoder.decodeXor(new byte[]{}, 21));
                            if (!TextUtils.isEmpty(str)) {
                                // A null port means the authority matches any port.
                                intentFilter.addDataAuthority(str, null);
                            }
                            str = pullParser.getAttributeValue(null, StringDecrypter.decrypt(new byte[]{}, 101));
                            if (!TextUtils.isEmpty(str)) {
                                // 0 is PatternMatcher.PATTERN_LITERAL, so the path must match
                                // exactly.
                                intentFilter.addDataPath(str, 0);
                            }
                        } else if (XorDecoder.decodeXor(new byte[]{}, 240).equals(name)) {
                            String str = pullParser.getAttributeValue(null, StringDecrypter.decrypt(new byte[]{}, 192));
                            componentInfo = new ComponentBase(str);
                            // Unlike the other component branches, this one stores the record
                            // without checking any flag.
                            manifestInfo.addDeclaredComponent(componentInfo);
                        } else if (XorDecoder.decodeXor(new byte[]{}, 201).equals(name)) {
                            String key = pullParser.getAttributeValue(null, XorDecoder.decodeXor(new byte[]{}, 43));
                            String value = pullParser.getAttributeValue(null, StringDecrypter.decrypt(new byte[]{}, 90));
                            if (XorDecoder.decodeXor(new byte[]{}, 99).equals(key)) {
                                // For one specific key, the value from the stream is replaced by a
                                // fixed value.
                                value = XorDecoder.decodeXor(new byte[]{}, 53);
                            }
                            MetaDataItem keyValueInfo = new MetaDataItem(key, value);
                            manifestInfo.addKeyValue(keyValueInfo);
                            // The key/value item becomes current, so a filter tag right after it
                            // is not attached to any activity.
                            componentInfo = keyValueInfo;
                        } else if (XorDecoder.decodeXor(new byte[]{}, 220).equals(name)) {
                            if (!Helpers.stringToBoolean(pullParser.getAttributeValue(null, XorDecoder.decodeXor(new byte[]{}, 75)), true)) {
                                manifestInfo.addPrimaryEntry(pullParser.getAttributeValue(null, StringDecrypter.decrypt(new byte[]{}, 31)));
                            }
                        } else if (XorDecoder.decodeXor(new byte[]{}, 76).equals(name)) {
                            if (!Helpers.stringToBoolean(pullParser.getAttributeValue(null, XorDecoder.decodeXor(new byte[]{}, 151)), true)) {
                                manifestInfo.addSecondaryEntry(pullParser.getAttributeValue(null, XorDecoder.decodeXor(new byte[]{}, 136)));
                            }
                        } else if (XorDecoder.decodeXor(new byte[]{}, 176).equals(name) && !Helpers.stringToBoolean(pullParser.getAttributeValue(null, XorDecoder.decodeXor(new byte[]{}, 228)), true)) {
                            manifestInfo.addTertiaryEntry(pullParser.getAttributeValue(null, StringDecrypter.decrypt(new byte[]{}, 178)));
                        }
                        break;
                    default:
                        break;
                }
                // next() can throw on malformed XML; that ends the loop through the catch.
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            // Any failure ends parsing, but the records collected so far stay in manifestInfo.
            LOG.d(StringDecrypter.decrypt(new byte[]{}, 118), XorDecoder.decodeXor(new byte[]{}, 114), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // The result can be partial when parsing stopped early; it is null only when the stream
        // was null.
        return manifestInfo;
    }
}
