package app.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import org.dordaza.w.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {
    @Test
    public void storedPictureIsLoadedFromTheDiskCache() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);

        BitmapLoader loader = BitmapLoader.getDefault();
        // load()'s download stops at the URL rewrite (a hidden separator, BitmapLoader.java:169-171) before any
        // request, so the picture is stored as load()'s response handler stores a small picture. Its file is named
        // by a digest whose algorithm name is hidden: the name falls back to the key, so the key is a file name.
        String key = "pic.png";
        loader.writeToDiskCache(activity, key, png.toByteArray());
        assertTrue(loader.isCached(key));

        Bitmap[] loaded = new Bitmap[1];
        loader.load(activity, key, new BitmapLoader.Listener() {
            @Override
            public void onSuccess(String imageUrl, Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            @Override
            public void onError(String imageUrl, String errorMessage) {
            }
        });
        for (int i = 0; i < 1000 && loaded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(20, loaded[0].getWidth());
        assertEquals(Color.RED, loaded[0].getPixel(5, 5));
    }

    @Test
    public void largePicturesAreDownsampledByPowersOfTwo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 2000;
        options.outHeight = 1000;
        // 2,000,000 pixels over 256 K: ceil(sqrt(7.6)) = 3, rounded up to 4
        assertEquals(4, BitmapLoader.computeSampleSize(options, -1, 256 * 1024));
        options.outWidth = 100;
        options.outHeight = 100;
        assertEquals(1, BitmapLoader.computeSampleSize(options, -1, 256 * 1024));
    }
}
