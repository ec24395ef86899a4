/*
 * Drives the scanner's typed-in query end to end under Robolectric. The main activity's plugin
 * call starts CaptureActivity, the scanner posts the code and date to an HTTP server on a loopback
 * port, and the activity it starts is rebuilt here as a RecordScreen from that same intent.
 * openRecord is public and static so other tests can reach a filled record screen, and it depends
 * on scanner() for the started CaptureActivity. Each reply is waited for with TestHost.await,
 * which runs the main looper until the expected toast or started activity appears.
 */
package com.zxing.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvobex.scan.TraceabilityActivity;

import com.dalmevo.syygzapp.MainActivity;
import com.dalmevo.syygzapp.R;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.TestHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import traceserver.TraceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TraceQueryTest {

    /**
     * Set only by tests that start a server, and stays null in the test that starts none, which is
     * why stopServer checks it; being a field, it is stopped even when an assertion fails first.
     */
    private HttpServer server;

    /** Keeps the result code that the first finish() hands on, as Android does; one set later is lost. */
    public static class RecordScreen extends TraceabilityActivity {
        /**
         * Boxed so that null can mean finish() has not run yet.
         */
        Integer handedOn;

        @Override
        public void finish() {
            // Read before super.finish(), on the first call only, so a later finish() cannot
            // overwrite the code the tests compare with 888.
            if (handedOn == null) handedOn = shadowOf(this).getResultCode();
            super.finish();
        }
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        if (server != null) server.stop(0);
    }

    private CaptureActivity scanner(String host, String imgHost) throws Exception {
        MainActivity main = TestHost.startMain();
        // The camera grant comes before toScanner, so it is in place ahead of any permission check
        // the plugin or the scanner makes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestHost.toScanner(main, "1", host, imgHost);
        // The plugin starts the scanner for a result from main; its intent is taken here and the
        // queue cleared, so later checks on main see only newer starts.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).clearNextStartedActivities();
        return TestHost.startScanner(intent);
    }

    /** The record of the stand-in trace server, typed in by hand, as TraceabilityActivity shows it. */
    public static TraceabilityActivity openRecord(HttpServer server, String code, String date) throws Exception {
        // Uses the port the server actually bound, so a server started on port 0 (any free port)
        // works.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // scanner() is an instance method, so this static helper makes a throwaway instance to
        // call it.
        CaptureActivity capture = new TraceQueryTest().scanner(base + "/trace", base + "/pics/");
        // tv_input opens the entry dialog, which getLatestDialog then returns.
        capture.findViewById(R.id.tv_input).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_tiaoma)).setText(code);
        ((EditText) dialog.findViewById(R.id.et_date)).setText(date);
        dialog.findViewById(R.id.bt_sure).performClick();
        // peek leaves the intent queued; the next line takes it. On a match the started activity
        // is the record screen.
        TestHost.await(() -> shadowOf(capture).peekNextStartedActivity() != null);
        Intent intent = shadowOf(capture).getNextStartedActivity();
        // The picture host reaches the record screen unchanged as the spImgHost extra.
        assertEquals(base + "/pics/", intent.getStringExtra("spImgHost"));
        // Built as RecordScreen rather than TraceabilityActivity so handedOn can be read after the
        // back action.
        return Robolectric.buildActivity(RecordScreen.class, intent).setup().get();
    }

    private static String text(TraceabilityActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTypedCodeAndDateOpenTheRecordWithItsExtraRows() throws Exception {
        // Port 0 takes any free port; the records come from stubs/server/trace-data.txt.
        server = TraceServer.start(0, Paths.get("stubs/server"));
        // The date is posted with the code, so it must equal the record's production date as well.
        TraceabilityActivity record = openRecord(server, "6901234567892", "2026-12-01");
        assertEquals("纯牛奶", text(record, R.id.prod_name));
        assertEquals("20261201-01", text(record, R.id.tv_batch_no));
        assertEquals("2026-12-01", text(record, R.id.tv_manu_date));
        assertEquals("180天", text(record, R.id.tv_durability));
        assertEquals("·生牛乳", text(record, R.id.tv_mat_name));
        // The material rows total two, and the second one is at index 1.
        LinearLayout materials = record.findViewById(R.id.ll_mat_name);
        assertEquals(2, materials.getChildCount());
        assertEquals("·白砂糖", ((TextView) materials.getChildAt(1)).getText().toString());
        assertEquals("JY-2026-0456", text(record, R.id.tv_date_cerno));
        assertEquals("·巴氏杀菌机", text(record, R.id.tv_equip_name));
        LinearLayout equipment = record.findViewById(R.id.ll_equip_name);
        assertEquals("·无菌灌装机", ((TextView) equipment.getChildAt(1)).getText().toString());
        assertEquals("2026-12-01 06:30", text(record, R.id.tv_date_03));
        assertEquals("北方乳业质检中心", text(record, R.id.tv_atta_name));

        // The title bar's left button acts as back and must hand on 888, the same code as the back
        // key.
        record.findViewById(R.id.common_title_TV_left).performClick();
        assertEquals(888, (int) ((RecordScreen) record).handedOn);
    }

    @Test
    public void aScreenWithNoRecordHasNoPicturesAndItsBackKeyHandsOn888() {
        // Built without an intent, so the screen has no record and no pictures.
        RecordScreen record = Robolectric.buildActivity(RecordScreen.class).setup().get();
        record.findViewById(R.id.rl_proudct_big_pic).performClick();
        assertEquals("无图片可查看", ShadowToast.getTextOfLatestToast());
        record.onBackPressed();
        assertEquals(888, (int) record.handedOn);
    }

    @Test
    public void anUnknownCodeShowsTheServersMessageAndNoServerTheFailureText() throws Exception {
        // The handler runs on the server's thread; AtomicReference makes the stored form visible
        // to the test thread.
        AtomicReference<String> form = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/trace", exchange -> {
            // The whole body is decoded as one string, so the assertion below compares field order
            // too: date, code, phoneNO.
            form.set(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            // Status "01" is a miss; the scanner is expected to show v_msg as its toast.
            byte[] reply = "{\"v_status\":\"01\",\"v_msg\":\"无此产品\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The picture host is empty because no record screen opens in this test.
        CaptureActivity capture = scanner("http://127.0.0.1:" + server.getAddress().getPort() + "/trace", "");
        // Calls the query directly and skips the entry dialog.
        capture.postTraceData("123", "2026-01-02");
        TestHost.await(() -> "无此产品".equals(ShadowToast.getTextOfLatestToast()));
        // phoneNO is the fifth value that TestHost.toScanner passes to the plugin.
        assertEquals("date=2026-01-02&code=123&phoneNO=13800000000", form.get());

        // With the server stopped, the next post cannot connect and must end in the
        // network-failure toast.
        server.stop(0);
        capture.postTraceData("123", "2026-01-02");
        TestHost.await(() -> "查询失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the miss nor the failed connection may start the record screen.
        assertNull(shadowOf(capture).getNextStartedActivity());
    }
}
