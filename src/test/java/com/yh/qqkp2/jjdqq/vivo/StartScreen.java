/*
 * Walks a chain of screens. It resolves the launch intent, builds each activity with Robolectric,
 * and lays out its decor view if needed. It then prints the visible view tree, renders it to a
 * bitmap, and follows the next intent that the activity started. print and name turn the tree into
 * indented lines of class name, resource id and text.
 */
package com.yh.qqkp2.jjdqq.vivo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: boots the app from its manifest (Application, then the launcher activity, then each
 * activity it starts), prints what each screen shows and saves a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        int n = 0;
        // At most three screens are visited (n = 0, 1, 2). The walk ends early when an activity
        // starts nothing, because getNextStartedActivity then returns null.
        while (intent != null && n < 3) {
            // The intent's component names the class to build; asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            System.out.println("== screen " + n + ": " + cls.getName());
            try {
                controller.setup();
            } catch (RuntimeException e) {
                // the screen stopped while opening: show what it had set up by then
                System.out.println("   stopped while opening: " + e);
            }
            Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            // If setup left the window unmeasured, the view is laid out by hand at 320 by 470
            // pixels, so the dump and the picture have a size.
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 320, 470);
            }
            print(activity, root, "  ");
            // Math.max keeps the bitmap at least 1 by 1, because createBitmap rejects a width or
            // height of zero.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; the target folder must already exist,
            // or FileOutputStream throws.
            File png = new File("target/screen-" + n + "-" + cls.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + png.getAbsolutePath());
            // The intent this activity started while opening becomes the next screen to open.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            n++;
        }
    }

    /**
     * Prints depth first and adds two spaces of indent per level. A view that is not VISIBLE is
     * skipped along with its whole subtree.
     */
    private static void print(Activity activity, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + name(activity, view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(activity, group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Returns the resource entry name for the id, or the id in hex when the lookup throws. For
     * example, 0x7f0a0012 prints as 7f0a0012.
     */
    private static String name(Activity activity, int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return Integer.toHexString(id);
        }
    }
}
