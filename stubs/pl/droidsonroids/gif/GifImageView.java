/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable), whose decoding is native code that
 * does not load on the JVM: an ImageView that shows the first frame as any ImageView does.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }
}
