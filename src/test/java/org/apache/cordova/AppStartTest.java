/*
 * Checks the app as Robolectric starts it: the manifest's application class with ImageLoader set
 * up, MainActivity's launch URL and its two registered plugins, VPNChange dispatch through the
 * PluginManager, and the WeChat callback screens closing at once.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.dalmevo.syygzapp.MainActivity;
import com.dalmevo.syygzapp.MyApplication;
import com.dalmevo.syygzapp.wxapi.WXEntryActivity;
import com.dalmevo.syygzapp.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.cordova.dialog.MyPlugin;
import org.apache.cordova.file.VPNChange;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithImageLoaderAndBothPlugins() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // isInited proves the application set ImageLoader up before any activity was created.
        assertTrue(ImageLoader.getInstance().isInited());
        MainActivity main = TestHost.startMain();
        assertEquals("file:///android_asset/www/index.html", main.launchUrl);
        assertTrue(TestHost.plugin(main, "MyPlugin") instanceof MyPlugin);
        assertTrue(TestHost.plugin(main, "VPNChange") instanceof VPNChange);
    }

    @Test
    public void getVPNInfoOpensApnSettingsAndOtherActionsNothing() {
        MainActivity main = TestHost.startMain();
        PluginManager pluginManager = main.appView.getPluginManager();
        // exec takes a callback id and a JSON string, the same path the page's bridge uses.
        pluginManager.exec("VPNChange", "getVPNInfo", "cb1", "[]");
        // getNextStartedActivity removes the intent, so the assertNull below sees only what
        // "other" starts.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APN_SETTINGS, started.getAction());
        pluginManager.exec("VPNChange", "other", "cb2", "[]");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void weChatCallbacksCloseAtOnceReportingNothingPaid() {
        // Both classes go through the same checks; the raw Class array is what lets it be looped
        // with a typed variable.
        for (Class<? extends Activity> type : new Class[]{WXEntryActivity.class, WXPayEntryActivity.class}) {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            assertTrue(activity.isFinishing());
            // RESULT_CANCELED is Android's default when setResult was never called, so this proves
            // no result was set.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }
}
