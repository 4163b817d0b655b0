/*
 * Scans QR codes from the camera preview. onResume opens the camera and registers this activity
 * for preview frames. Each frame's luminance plane goes through one reused MultiFormatReader,
 * limited to QR_CODE with UTF-8 text, and the first hit is returned through setResult before the
 * activity finishes. onPause unhooks and releases the camera, so every resume reopens it, and the
 * surface callback attaches the preview whenever a camera exists.
 */
package com.lorvinia.zxinglibrary;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：逐帧识别相机预览中的二维码，识别到后带结果返回（请求码 103）。
 * 以 "action" 打开时返回 action（原配置）和 title（扫到的内容）；以 "operation" 打开时返回 operation（扫到的内容）。
 */
public class TCMipcaActivityCapture extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set once the first code decodes and never cleared, so frames still queued after that return
     * early and no second result is sent.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        if ("red".equals(getIntent().getStringExtra("headbar"))) {
            findViewById(R.id.capture_headbar).setBackgroundColor(Color.RED);
        }
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            camera.setPreviewCallback(this);
            SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
            // A surface that is already valid has had its surfaceCreated call, so the display is
            // attached by hand here; otherwise the callback attaches it when the surface arrives.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                surfaceCreated(holder);
            }
            camera.startPreview();
        } catch (RuntimeException e) {
            Log.e("TCMipcaActivityCapture", "camera: " + e);
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed first so no frame is delivered against a camera that is
            // being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            Log.e("TCMipcaActivityCapture", "preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 预览帧为 NV21，前 width×height 字节即亮度，直接交给 zxing 识别
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done || data == null) {
            return;
        }
        // The size is read per frame, and width×height of the buffer's leading bytes is the
        // luminance plane; for example, 640×480 uses the first 307200 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            done = true;
            returnResult(result.getText());
        } catch (NotFoundException e) {
            // 本帧没有二维码，等下一帧
        } finally {
            // decodeWithState keeps state across calls, so it is reset after every frame, hit or
            // miss.
            reader.reset();
        }
    }

    private void returnResult(String text) {
        Intent intent = getIntent();
        Intent data = new Intent();
        // With an "operation" extra the text is sent back under that key alone; otherwise the
        // caller's "action" is echoed (null if absent) and the text goes under "title".
        if (intent.hasExtra("operation")) {
            data.putExtra("operation", text);
        } else {
            data.putExtra("action", intent.getStringExtra("action"));
            data.putExtra("title", text);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
