/*
 * Runs one scan session. The camera opens only once the activity is resumed and the preview
 * surface exists. Each preview frame is offered to a background ZXing decode, with one decode at a
 * time. A decoded code either ends the activity as its result or goes to the manual-entry dialog,
 * depending on the "flag" extra. postTraceData is public; it posts a code and date to the "host"
 * URL and opens the returned record.
 */
package com.zxing.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.alvobex.scan.HttpUtils;
import cn.alvobex.scan.TraceabilityActivity;
import cn.alvobex.scan.TraceabilityModel;

import com.dalmevo.syygzapp.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.obrino.library.zxing.view.SelectScannerDialog;
import com.zxing.task.AsyncTaskExecManager;
import com.zxing.task.ResultHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Scans codes from the camera preview. Extras: "flag" ("0" QR mode: the code goes back as
 * RESULT_OK with "codedContent"; anything else, barcode mode: the manual-entry dialog opens with
 * the code so a production date can be added), "host" (traceability query URL), "imgHost"
 * (picture host), "phoneNO".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Set in onCreate to the newest instance and never cleared.
     */
    public static CaptureActivity captureActivity;

    /**
     * Read once in onCreate; a missing extra gives null, which counts as barcode mode because only
     * "0" selects QR mode.
     */
    private String flag;
    /**
     * Package-private; set in openCamera, then released and nulled in onPause.
     */
    Camera camera;
    /**
     * Survives onPause, so a resume while the surface still exists opens the camera directly.
     */
    private boolean hasSurface;
    // True while a frame is being decoded; frames that arrive meanwhile are dropped.
    private boolean decoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.capture);
        flag = getIntent().getStringExtra("flag");
        findViewById(R.id.capture_imageview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelled with no data tells the caller the scan was abandoned.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.tv_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with the flag but no scanned code, so the code is typed by hand.
                SelectScannerDialog.getInstance(CaptureActivity.this, flag).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // If the surface outlived the last pause, surfaceCreated will not fire again, so the
        // camera is opened here; otherwise opening waits for that callback.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The preview callback is cleared before stopping so no frame reaches onPreviewFrame after
        // release; the camera is reopened on the next resume.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is released in onPause.
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            // The toast covers an IOException, which only setPreviewDisplay throws among these
            // calls.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive during a decode are dropped, not queued, so the next frame tried is
        // the first one after the decode ends.
        if (decoding) {
            return;
        }
        decoding = true;
        // The size is read here and captured, so the background task never touches the camera.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        // data is the only argument and arrives in the task as frame[0].
        new AsyncTaskExecManager().build().execute(new AsyncTask<byte[], Void, Result>() {
            @Override
            protected Result doInBackground(byte[]... frame) {
                // The whole frame is the scan area, with no crop and no horizontal flip; only the
                // luminance plane at the start of the data is read, so width*height bytes must be
                // there.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame[0], size.width, size.height,
                        0, 0, size.width, size.height, false);
                try {
                    // A new reader with no hints for each frame, so every format MultiFormatReader
                    // supports is tried.
                    return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // Not found, checksum and format errors all mean no code in this frame;
                    // returning null lets the next frame be tried.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                // Cleared on the main thread whether or not a code was found, which lets the next
                // preview frame in.
                decoding = false;
                if (result != null) {
                    handleDecode(result);
                }
            }
        }, data);
    }

    private void handleDecode(Result rawResult) {
        // What both modes receive is the display contents of the parsed result, as ResultHandler
        // gives them, not the raw result text.
        String code = new ResultHandler(ResultParser.parseResult(rawResult)).getDisplayContents().toString();
        if ("0".equals(flag)) {
            // The caller reads the scanned text from the "codedContent" extra.
            setResult(RESULT_OK, new Intent().putExtra("codedContent", code));
            finish();
        } else {
            // The activity stays open while the dialog shows the code.
            SelectScannerDialog.getInstance(this, flag).show(code);
        }
    }

    /**
     * Asks the "host" URL for the traceability record of code, produced on date, and opens it in
     * TraceabilityActivity; otherwise shows the server's message, or a failure text when no reply
     * came.
     */
    public void postTraceData(String code, String date) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("date", date);
        // A missing extra gives null, which goes into the form as it is.
        params.put("phoneNO", getIntent().getStringExtra("phoneNO"));
        // Read before the task starts and captured; the form goes in as the task's only argument.
        final String host = getIntent().getStringExtra("host");
        new AsyncTaskExecManager().build().execute(new AsyncTask<Map<String, String>, Void, Object>() {
            @Override
            protected Object doInBackground(Map<String, String>... form) {
                // The reply comes back as Object and is cast to TraceabilityModel below, so parse
                // type 0 must yield one or null.
                return HttpUtils.httpPost(host, form[0], "utf-8", 0);
            }

            @Override
            protected void onPostExecute(Object result) {
                TraceabilityModel traceabilityModel = (TraceabilityModel) result;
                // A model whose flag is false still carries the server's v_msg, which is shown
                // instead of the record.
                if (traceabilityModel != null && traceabilityModel.flag) {
                    Intent intent = new Intent(CaptureActivity.this, TraceabilityActivity.class);
                    intent.putExtra("traceabilityModel", traceabilityModel);
                    // The picture host is forwarded under a different key, spImgHost.
                    intent.putExtra("spImgHost", getIntent().getStringExtra("imgHost"));
                    startActivity(intent);
                } else {
                    // Null stands for no usable reply and gets the fixed network-failure text.
                    String msg = traceabilityModel != null ? traceabilityModel.v_msg : "查询失败，请检查网络";
                    Toast.makeText(CaptureActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }
}
