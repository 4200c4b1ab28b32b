/*
 * Connects WebView file-upload requests to the system content picker and hands the picked URIs
 * back to the page. The three openFileChooser overloads store a single-URI callback, and
 * onShowFileChooser stores a multi-URI callback. Each then opens a GET_CONTENT chooser with
 * request code CHOOSER. The hosting Activity must pass its result to onActivityResult, which
 * answers whichever callback is pending and then clears it.
 */
package com.wrapper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.callback.RCallback;

public class SimpleWebChromeClient extends WebChromeClient implements RCallback {
    public static final String TAG = "SimpleWebChromeClient";

    /**
     * Pending single-URI callback set by the openFileChooser overloads; it is set back to null
     * once a value has been delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    //移动版本安卓需要增加判断
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    /**
     * Activity that starts the chooser; its activity result has to be forwarded to
     * onActivityResult, or the pending callback is never answered.
     */
    private final Activity mContext;
    //选文件
    public static final int CHOOSER = 2000;

    public SimpleWebChromeClient(Activity activity) {
        super();
        mContext = activity;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        openFileChooserActivity();
    }

    /**
     * The accept type and capture arguments are ignored here and in the next overload, so every
     * type of file is offered.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        openFileChooserActivity();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        openFileChooserActivity();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells WebView that this client will call filePathCallback later; the
        // value returned by super is not used.
        super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        mUploadMessageAboveL = filePathCallback;
        openFileChooserActivity();
        return true;
    }

    private void openFileChooserActivity(Object... params) {
        try {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Intent chooser = Intent.createChooser(i, "Chooser");
            mContext.startActivityForResult(chooser, CHOOSER);
        } catch (Throwable ex) {
            // A failure to launch is only logged, and the stored callback stays pending.
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.e(TAG, String.format("%s -> %s -> %s", requestCode, resultCode, String.valueOf(data)));
        try {
            // The multi-URI callback is checked before the single-URI one.
            if (CHOOSER == requestCode) {
                if (null!=mUploadMessageAboveL) {// Android L (API 21) +
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (null != mUploadMessage) {
                    // A cancel or a missing intent gives null, and otherwise the single data URI
                    // is used.
                    Uri result = null == data || Activity.RESULT_OK != resultCode ? null : data.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else if (null != mUploadMessage) {
                // A result for any other request code answers the pending callback with null, so
                // the page is not left waiting.
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else if (null != mUploadMessageAboveL) {
                mUploadMessageAboveL.onReceiveValue(null);
                mUploadMessageAboveL = null;
            }
        } catch (Throwable ex) {
            Log.e(TAG, ex.toString());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        try {
            if (CHOOSER != requestCode || null==mUploadMessageAboveL) return;
            Uri[] results = null;
            if (Activity.RESULT_OK == resultCode && data != null) {
                try {
                    // A single pick arrives as the data string; a multi-select arrives as
                    // ClipData, so two picked items give a two-element array.
                    String dataString = data.getDataString();
                    if (null != dataString) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else {
                        ClipData clipData = data.getClipData();
                        if (null != clipData) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                results[i] = clipData.getItemAt(i).getUri();
                            }
                        }
                    }
                } catch (Throwable ex) {
                    Log.e(TAG, ex.toString());
                }
            }
            // results is still null after a cancel, missing data or a parse error, and the
            // callback is cleared either way.
            mUploadMessageAboveL.onReceiveValue(results);
            mUploadMessageAboveL = null;
        } catch (Throwable ex) {
            Log.e(TAG, ex.toString());
        }
    }
}
