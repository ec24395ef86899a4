package org.apache.cordova;

import android.os.Looper;

import com.dalmevo.syygzapp.MainActivity;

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
        public final List<PluginResult> results = new ArrayList<>();

        public Results() {
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static CordovaPlugin plugin(MainActivity main, String name) {
        return main.appView.getPluginManager().getPlugin(name);
    }

    /** Calls a plugin's action with JSON arguments, as the page's exec() reaches it. */
    public static Results call(MainActivity main, String service, String action, String args) throws Exception {
        Results results = new Results();
        plugin(main, service).execute(action, new JSONArray(args), results);
        return results;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
