/*
 * Every helper builds on startMain: plugins are looked up in the activity's own PluginManager, and
 * toScanner and startScanner are the two steps that open the scanner.
 */
package org.apache.cordova;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalmevo.syygzapp.MainActivity;
import com.dalmevo.syygzapp.R;
import com.zxing.ui.CaptureActivity;

import org.json.JSONArray;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the Cordova host as the app starts it, the page's call into a plugin, and waiting
 * for work that runs off the main thread.
 */
public class TestHost {

    /** Captures what a plugin sends back to the page. */
    public static class Results extends CallbackContext {
        /**
         * Kept in the order sent, so a plugin that reports more than once leaves every result
         * here.
         */
        public final List<PluginResult> results = new ArrayList<>();

        public Results() {
            // The web view is null; overriding sendPluginResult keeps this context from ever
            // passing results to a page.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }
    }

    public static MainActivity startMain() {
        // setup() runs the activity through create, start and resume, so appView and its plugins
        // exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static CordovaPlugin plugin(MainActivity main, String name) {
        // Looks up by the service name, the key the page also uses.
        return main.appView.getPluginManager().getPlugin(name);
    }

    /** Calls a plugin's action with JSON arguments, as the page's exec() reaches it. */
    public static Results call(MainActivity main, String service, String action, String args) throws Exception {
        Results results = new Results();
        // Calls execute directly instead of PluginManager.exec, so the result lands in Results,
        // and a JSON error in args throws here.
        plugin(main, service).execute(action, new JSONArray(args), results);
        return results;
    }

    /** The page's call of the scan plugin. */
    public static Results toScanner(MainActivity main, String flag, String host, String imgHost) throws Exception {
        // Argument order is flag, host, picture host, "sp", phone number; the phone number later
        // appears as phoneNO in the posted form.
        return call(main, "MyPlugin", "toScanner",
                new JSONArray(new String[]{flag, host, imgHost, "sp", "13800000000"}).toString());
    }

    /** Starts the scanner that the plugin asked for, with its preview surface in place. */
    public static CaptureActivity startScanner(Intent intent) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // The surface comes into being, as the window system tells the holder's callbacks.
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // Robolectric's fake holder never creates a surface on its own, so each registered
        // callback is told here, as the window system would.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return capture;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds from the first call, counted in wall-clock milliseconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs what other threads posted to the main looper, such as handling a server
            // reply; the short sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that holds right at the
        // deadline still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
