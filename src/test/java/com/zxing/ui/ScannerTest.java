/*
 * Exercises the scanner plugin from the Cordova main activity: camera permission handling, the
 * extras given to CaptureActivity, QR results returned to the page, cancelling, and barcode mode
 * opening the manual-entry dialog. Preview frames are built as NV21 bytes with ZXing's writer and
 * fed through Robolectric's camera shadow, so the real decode path runs. TestHost starts the main
 * activity, calls toScanner and collects the plugin results.
 */
package com.zxing.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.dalmevo.syygzapp.R;

import com.dalmevo.syygzapp.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.apache.cordova.PluginResult;
import org.apache.cordova.TestHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    private MainActivity main;

    @Before
    public void startHost() {
        // Each test gets a fresh host and its own result list.
        main = TestHost.startMain();
    }

    /** A 640x480 NV21 preview frame showing text encoded as format. */
    static byte[] frame(BarcodeFormat format, String text) throws Exception {
        int width = 640, height = 480;
        // NV21 size is a full luminance plane plus a half-size chroma plane: 640*480*3/2 = 460800
        // bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Chroma bytes at 128 carry no colour.
        Arrays.fill(frame, (byte) 128);
        // Luminance 255 makes the background white.
        Arrays.fill(frame, 0, width * height, (byte) 255);
        if (format != null) {
            // The 400x300 code is centred: (640-400)/2 = 120 from the left and (480-300)/2 = 90
            // from the top.
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, 400, 300);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        // Only luminance is written; y + 90 stays below 390 and x + 120 below 520,
                        // so every write lands inside the first plane.
                        frame[(y + 90) * width + x + 120] = 0;
                    }
                }
            }
        }
        return frame;
    }

    private TestHost.Results toScanner(String flag) throws Exception {
        // These URLs are only passed through as extras; nothing in these tests posts to them.
        return TestHost.toScanner(main, flag, "http://127.0.0.1:1/trace", "http://127.0.0.1:1/pics/");
    }

    private PluginResult scanAndReturn(String flag, byte[]... frames) throws Exception {
        // Granted up front, so toScanner starts CaptureActivity without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestHost.Results results = toScanner(flag);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CaptureActivity capture = TestHost.startScanner(intent);
        // The first frame starts a decode, and frames sent while it runs are dropped, so the code
        // frame is fed again inside the wait until a decode ends the activity.
        shadowOf(capture.camera).invokePreviewCallback(frames[0]);
        TestHost.await(() -> {
            shadowOf(capture.camera).invokePreviewCallback(frames[1]);
            return capture.isFinishing();
        });
        // Hands the scanner's result back to the main activity as the system would, which produces
        // the plugin result.
        shadowOf(main).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Exactly one result per scan, so the frame with no code produced none.
        assertEquals(1, results.results.size());
        return results.results.get(0);
    }

    /** Calls toScanner without the camera permission and answers the request with grant. */
    private TestHost.Results toScannerAnswered(String flag, int grant) throws Exception {
        TestHost.Results results = toScanner(flag);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request must be for the camera alone.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // Clears activities recorded so far, so the test sees only what the answer starts.
        shadowOf(main).clearNextStartedActivities();
        // Answers as the system would, with one grant value for the one permission.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        return results;
    }

    @Test
    public void toScannerWithoutTheCameraAsksAndADenialGivesError20() throws Exception {
        TestHost.Results results = toScannerAnswered("0", PackageManager.PERMISSION_DENIED);
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.results.get(0).getStatus());
        assertEquals("20", results.results.get(0).getMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void toScannerWithoutTheCameraAsksAndAGrantStartsTheScanner() throws Exception {
        toScannerAnswered("1", PackageManager.PERMISSION_GRANTED);
        // The grant starts the scanner for a result; spHost and phoneNO come from TestHost's own
        // setup, not from this call.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("flag"));
        assertEquals("http://127.0.0.1:1/trace", started.getStringExtra("host"));
        assertEquals("http://127.0.0.1:1/pics/", started.getStringExtra("imgHost"));
        assertEquals("sp", started.getStringExtra("spHost"));
        assertEquals("13800000000", started.getStringExtra("phoneNO"));
    }

    @Test
    public void qrModeSendsTheScannedCodeBackToThePage() throws Exception {
        // A plain number and a URL both come back unchanged as the result text.
        for (String text : new String[]{"6901234567892", "https://trace.example/p?id=7"}) {
            // A frame with no code in it comes first and changes nothing.
            PluginResult result = scanAndReturn("0", frame(null, null), frame(BarcodeFormat.QR_CODE, text));
            assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
            assertEquals(text, result.getStrMessage());
        }
    }

    @Test
    public void backFromTheScannerReportsNoImagesSelected() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestHost.Results results = toScanner("0");
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CaptureActivity capture = TestHost.startScanner(intent);
        // The back button sets RESULT_CANCELED with no data.
        capture.findViewById(R.id.capture_imageview_back).performClick();
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.results.get(0).getStatus());
        // The plugin reports a cancelled scan with this fixed message.
        assertEquals("No images selected", results.results.get(0).getStrMessage());
    }

    @Test
    public void barcodeModeOpensTheDialogWithTheCodeAndWantsADate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        toScanner("1");
        CaptureActivity capture = TestHost.startScanner(shadowOf(main).getNextStartedActivityForResult().intent);
        // Flag "1" means a decoded EAN-13 code goes to the dialog instead of ending the scan.
        shadowOf(capture.camera).invokePreviewCallback(frame(BarcodeFormat.EAN_13, "6901234567892"));
        // Decoding is asynchronous, so the test waits for the dialog to show.
        TestHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("6901234567892", ((EditText) dialog.findViewById(R.id.et_tiaoma)).getText().toString());

        // Confirming without a date is refused with a toast.
        dialog.findViewById(R.id.bt_sure).performClick();
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        assertTrue("nothing posted, the dialog stays", dialog.isShowing());
        assertFalse(capture.isFinishing());
    }

    @Test
    public void eachScannerScreenShowsItsOwnManualEntryDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Dialog previous = null;
        // Two scanner sessions in turn; each must build a new dialog rather than reuse the one
        // from the previous, finished screen.
        for (int i = 0; i < 2; i++) {
            toScanner("1");
            CaptureActivity capture = TestHost.startScanner(shadowOf(main).getNextStartedActivityForResult().intent);
            capture.findViewById(R.id.tv_input).performClick();
            assertNotSame(previous, ShadowDialog.getLatestDialog());
            previous = ShadowDialog.getLatestDialog();
            capture.finish();
        }
    }
}
