package com.ev123.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velvonor.R;

import java.io.IOException;

/**
 * 二维码扫描: 相机预览帧 (NV21) 逐帧交给 ZXing 识别, 首次识别成功即以 "SCAN_RESULT" 返回 RESULT_OK
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";

    private final QRCodeReader mReader = new QRCodeReader();
    private SurfaceHolder mHolder;
    private boolean mHasSurface;
    private Camera mCamera;
    // 预览尺寸, 即每帧 Y 平面的宽高
    private int mWidth;
    private int mHeight;
    private boolean mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        mHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString());
        }
        if (mCamera == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // 默认对焦模式下近处的二维码会模糊, 支持时改为连续对焦
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        Camera.Size size = parameters.getPreviewSize();
        mWidth = size.width;
        mHeight = size.height;
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(this);
        // 页面只是暂停时 surface 仍在, 不会再收到 surfaceCreated
        if (mHasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    /**
     * 识别一帧预览 (NV21, 宽高为相机的预览尺寸, 只用其 Y 平面)
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDone) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mWidth, mHeight, 0, 0, mWidth, mHeight, false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            mDone = true;
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
            finish();
        } catch (ReaderException e) {
            // 本帧没有二维码, 等下一帧
        } finally {
            mReader.reset();
        }
    }
}
