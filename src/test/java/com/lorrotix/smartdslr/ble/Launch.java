/*
 * Builds a Phone with Bluetooth on and a CameraRemote at Phone.ADDRESS, then launches Regular
 * through the launcher intent. It lets three seconds of main-looper time pass so delayed work
 * settles before anything is read. The decor view is walked depth first by show, then drawn into
 * an ARGB bitmap the size of the window.
 */
package com.lorrotix.smartdslr.ble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import remote.CameraRemote;

/**
 * Starts the app on Robolectric with the camera remote's stand-in in range, prints what the main
 * screen shows and writes a screenshot to target/regular.png. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws IOException {
        Phone phone = new Phone(true);
        new CameraRemote(Phone.ADDRESS, 80, -60, true);
        Regular regular = phone.launch();
        Phone.idleFor(3000);

        View screen = regular.getWindow().getDecorView();
        show(screen, "");
        // createBitmap throws on a zero width or height, so the window must already be laid out.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and a missing target folder makes the
        // stream constructor throw; try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/regular.png")) {
            // PNG is lossless, so the quality value is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/regular.png");
    }

    private static void show(View view, String indent) {
        // An invisible or gone view hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Views without an id (NO_ID is -1) print with an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons are TextViews, so they print here too, marked (off) when disabled.
        if (view instanceof TextView)
            System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"" + (view.isEnabled() ? "" : " (off)"));
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            System.out.println(indent + name + " " + view.getResources().getResourceEntryName(Phone.shown((ImageView) view)));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
