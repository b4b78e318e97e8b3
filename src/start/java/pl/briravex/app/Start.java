package pl.briravex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program on the Android host here (Robolectric), as the launcher does: ActivityLaunch,
 * its 2 s splash, then each screen it opens, and the side menu from the home button. Each screen
 * (and each dialog over it) is written as a PNG to target/screens. Not a test: run by the README's
 * start command, against the backend at the "briravex.api" address (the stand-in of stubs/ by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private final File dir = new File("target/screens");
    private int shots = 0;
    private Dialog lastDialog;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(ActivityLaunch.class, intent).setup().get();
        shot(activity, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(next, intent).setup().get();
            settle();
            shot(activity, "");
        }
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle();
        shot(activity, "-menu");

        // A quote list from the side menu: "Akcje GPW", quoted by the backend.
        ListView menu = activity.findViewById(R.id.frame).findViewById(android.R.id.list);
        ObjMenuItem[] rows = ObjMenuItem.getMenu();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].ID == ObjMenuItem.MENU_AKCJE_GPW) menu.performItemClick(null, i, i);
        }
        intent = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(ActivitySymbolList.class, intent).setup().get();
        settle();
        shot(activity, "");
    }

    /** Lets the background requests end and their answers reach the main thread. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void shot(Activity activity, String suffix) throws Exception {
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName() + suffix);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            save(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private void save(View view, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
