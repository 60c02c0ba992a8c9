/*
 * Resolves the launcher activity through the package manager and then runs fifty ticks. Each tick
 * builds and sets up the activity named by the pending intent, drains the main looper, waits
 * briefly, and takes the next intent that activity started. After the loop, the last activity
 * built counts as the one on screen. The title of any showing dialog is printed, and the
 * activity's decor view is drawn into a bitmap that is written out as a PNG.
 */
package com.ALTALIX.MSTMobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: starts the manifest's MAIN/LAUNCHER activity as Android
 * does (Application first), runs the main looper, follows the screens it opens, prints the one on
 * screen and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // If the manifest declares no launcher activity for this package, launcher is null and the
        // next line throws.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, launcher.activityInfo.name);
        Activity activity = null;
        // Fifty ticks of about 100 ms give the app roughly five seconds to move from screen to
        // screen.
        for (int tick = 0; tick < 50; tick++) {
            if (intent != null) {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println("Started: " + activity.getClass().getName());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // Null when nothing new was started, so the next tick only idles the same activity
            // again.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("On screen: " + activity.getClass().getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("Dialog showing: " + shadowOf(dialog).getTitle());
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens when it is missing; an earlier PNG of the same activity is
        // overwritten.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: " + png);
    }
}
