/*
 * Drives the picture path from a traceability record through the grid screen to the big picture
 * viewer, against a stub server fed from stubs/server. Native graphics mode lets the tests read
 * real rendered pixels. openGrid opens a record, clicks its picture area, builds PicActivity from
 * the captured intent, and waits until both cells are laid out and the second shows the green
 * picture. The tests then check opening the viewer at the tapped cell, dragging and tap-to-close
 * there, the pressed darkening of a cell, the adapter keeping its list, and the toast for a record
 * with no pictures.
 */
package cn.alvobex.scan.pic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.alvobex.scan.TraceabilityActivity;

import com.dalmevo.syygzapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.zxing.ui.TraceQueryTest;

import org.apache.cordova.TestHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import traceserver.TraceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    private static final int GREEN = Color.rgb(0x2e, 0x7d, 0x32); // stubs/server/pics/milk-back.png

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, later read through server.getAddress; each test gets its own
        // server.
        server = TraceServer.start(0, Paths.get("stubs/server"));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static int pixel(View view, int x, int y) {
        // Renders the view's whole draw into an offscreen bitmap and samples one pixel, so the
        // check sees exactly what would be drawn.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Dispatched rather than passed to onTouchEvent, so touch listeners see the event as well.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private PicActivity openGrid() throws Exception {
        // A stub record with two pictures, the second being milk-back.png.
        TraceabilityActivity record = TraceQueryTest.openRecord(server, "6901234567892", "2026-12-01");
        record.findViewById(R.id.rl_proudct_big_pic).performClick();
        PicActivity grid = Robolectric.buildActivity(PicActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
        String imgHost = "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/";
        CustomGridView gridView = grid.findViewById(R.id.gv_pic);
        assertEquals(2, gridView.getAdapter().getCount());
        // A picture URL is the record's picture host followed by the file name.
        assertEquals(imgHost + "milk-back.png", ((DongTaiMessagePicBean) gridView.getAdapter().getItem(1)).imageUrl);
        // Loading is asynchronous, so the wait covers both the layout of two cells and the
        // downloaded picture.
        TestHost.await(() -> gridView.getChildCount() == 2 && pixel(image(gridView, 1), 40, 40) == GREEN);
        return grid;
    }

    private static View image(CustomGridView gridView, int position) {
        return gridView.getChildAt(position).findViewById(R.id.iv_image);
    }

    @Test
    public void theSecondCellOpensTheViewerThereWhichATapCloses() throws Exception {
        PicActivity grid = openGrid();
        // Clicks the image rather than the cell, so the image's own click handler starts the
        // viewer.
        image(grid.findViewById(R.id.gv_pic), 1).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        LookBigPicActivity viewer = Robolectric.buildActivity(LookBigPicActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // The viewer opens on the tapped picture, index 1.
        assertEquals(1, pager.getCurrentItem());
        View page = ((ImageScaleAdapter) pager.getAdapter()).getPrimaryItem();
        View picture = page.findViewById(R.id.pv);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/milk-back.png";
        File cached = ImageLoader.getInstance().getDiskCache().get(url);
        // Pixels are read only once the full picture is in the disk cache and the page's progress
        // bar is gone.
        TestHost.await(() -> cached.exists() && page.findViewById(R.id.pb).getVisibility() == View.GONE);
        // Advances the main looper 300 ms so delayed main-thread work finishes before the pixel is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(GREEN, pixel(picture, 10, picture.getHeight() / 2));

        // The loaded picture, no longer over its base preview, follows a drag.
        float y = picture.getHeight() / 2f;
        // Each 50-pixel move scrolls the picture 50 to the right, 100 in all, uncovering x=10.
        touch(picture, MotionEvent.ACTION_DOWN, 50, y);
        touch(picture, MotionEvent.ACTION_MOVE, 100, y);
        touch(picture, MotionEvent.ACTION_MOVE, 150, y);
        touch(picture, MotionEvent.ACTION_UP, 150, y);
        assertNotEquals(GREEN, pixel(picture, 10, picture.getHeight() / 2));

        // A down and up at one spot is a single tap; the looper must pass the double-tap timeout
        // before the confirmed tap closes the viewer.
        touch(picture, MotionEvent.ACTION_DOWN, 50, y);
        touch(picture, MotionEvent.ACTION_UP, 50, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void pressingACellsImageDarkensItUntilReleased() throws Exception {
        View cell = image(openGrid().findViewById(R.id.gv_pic), 0);
        // The same point is rendered before, during and after the press.
        int shown = pixel(cell, 40, 40);
        touch(cell, MotionEvent.ACTION_DOWN, 40, 40);
        int pressed = pixel(cell, 40, 40);
        // Darkening means red and green both drop, whatever the picture's colour.
        assertTrue(Color.red(pressed) < Color.red(shown) && Color.green(pressed) < Color.green(shown));
        touch(cell, MotionEvent.ACTION_UP, 40, 40);
        // Release must restore the exact original pixel.
        assertEquals(shown, pixel(cell, 40, 40));
    }

    @Test
    public void theGridKeepsItsOwnListWhenHandedItAgain() throws Exception {
        CustomGridView gridView = openGrid().findViewById(R.id.gv_pic);
        DongTaiDetailsHeaderPicAdapter adapter = (DongTaiDetailsHeaderPicAdapter) gridView.getAdapter();
        // Handing the adapter its own list, with a third entry added, must leave all three rather
        // than an emptied list.
        List<DongTaiMessagePicBean> pictures = adapter.getDongTaiDetailsHeaderPicList();
        pictures.add(pictures.get(0));
        adapter.setData(pictures);
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void aRecordWithoutPicturesHasNothingToShow() throws Exception {
        // A stub record with no pictures.
        TraceabilityActivity record = TraceQueryTest.openRecord(server, "6920000000012", "2026-11-10");
        record.findViewById(R.id.rl_proudct_big_pic).performClick();
        assertEquals("无图片可查看", ShadowToast.getTextOfLatestToast());
        // The toast comes instead of the grid screen, so no activity was started.
        assertNull(shadowOf(record).getNextStartedActivity());
    }
}
