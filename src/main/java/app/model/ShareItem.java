/*
 * A Parcelable record carrying display data (title, text, link, image path, icon, sizes and
 * counters) between components, such as the extra ActivityLauncher attaches to a WebActivity
 * intent. Android rebuilds it through CREATOR, which calls the Parcel constructor. That
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package app.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ShareItem implements Parcelable {
   
    /**
     * Android calls this to unmarshal instances, so it must stay public static and named CREATOR.
     */
    public static final Creator<ShareItem> CREATOR = new Creator<ShareItem>()
    {
        public ShareItem createFromParcel(Parcel parcel)
        {
            return new ShareItem(parcel);
        }

        public ShareItem[] newArray(int size)
        {
            return new ShareItem[size];
        }
    };
    
    public Bitmap icon;
    public String title;
    public String subtitle;
    public String imagePath;
    public String description;
    public String url;
    public int type;
    public int level;
    public int mode;
    public String text;
    public String label;
    public int width;
    public int height;
    public int count;

    /**
     * Sets the defaults used when an item is built in code; description is not assigned here and
     * stays null until a caller sets it.
     */
    public ShareItem(){
        title = XorStringDecoder.decodeXor(new byte[]{-104}, 168);
        type = 0;
        width = 1;
        height = 0;
        mode = 1;
        level = 1;
        subtitle=StringDecoder.decrypt2(new byte[]{}, 205);
        text = "";
        label = "";
        url = null;
        icon = null;
        imagePath = null;
        count = 1;
    } 
     
    /**
     * The reads mirror writeToParcel one for one: title, subtitle, five ints, text, label, url,
     * description, imagePath, icon, count. Inserting or reordering a field on only one side shifts
     * every later value.
     */
    public ShareItem(Parcel parcel){
        title = parcel.readString();
        subtitle = parcel.readString();
        type = parcel.readInt();
        width = parcel.readInt();
        height = parcel.readInt();
        level = parcel.readInt();
        mode = parcel.readInt();
        text = parcel.readString();
        label = parcel.readString();
        url = parcel.readString();
        description=parcel.readString();
        imagePath=parcel.readString();
        // The Bitmap class loader is supplied so the icon written by writeParcelable can be
        // recreated; a null icon comes back as null.
        icon=(Bitmap)parcel.readParcelable(Bitmap.class.getClassLoader());
        count=parcel.readInt();
    } 

    @Override
    public int describeContents(){
        // Zero because no file descriptors are written into the parcel.
        return 0;
    } 

    @Override
    public void writeToParcel(Parcel parcel, int flags){
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeInt(type);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(level);
        parcel.writeInt(mode);
        parcel.writeString(text);
        parcel.writeString(label);
        parcel.writeString(url);
        parcel.writeString(description);
        parcel.writeString(imagePath);
        // Written with flags 0, matched by the readParcelable call in the Parcel constructor.
        parcel.writeParcelable((Parcelable)icon, 0);
        parcel.writeInt(count);
       
    } 
}
