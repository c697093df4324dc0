/*
 * Builds the Drawer activity under Robolectric with native graphics and runs the main looper's
 * queued work. It then paints the window's decor view into an ARGB bitmap at the view's own size
 * and writes that bitmap out as a PNG file.
 */
package io.iop;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its host does and draws the home screen into target/launch.png (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Drawer drawer = Robolectric.buildActivity(Drawer.class).setup().get();
        // Runs the pending main-looper tasks so the views are laid out. Without this, the width or
        // height can be zero, and createBitmap rejects a zero size.
        shadowOf(Looper.getMainLooper()).idle();
        View root = drawer.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
