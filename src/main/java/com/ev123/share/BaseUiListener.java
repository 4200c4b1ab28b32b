/*
 * Shows the outcome of a QQ share request as long toasts on the held context: the full response
 * text on success, the error code, message and detail on failure, and a fixed notice on cancel.
 */
package com.ev123.share;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

    private Context mContext;

    public BaseUiListener(Context context )
    {   mContext=context;}

    @Override
    public void  onComplete(Object response) {
        Toast.makeText(mContext, "result = " + response.toString(),
                Toast.LENGTH_LONG).show();
    }

    protected void doComplete(JSONObject values) {

    }

    @Override
    public void onError(UiError e) {
        // Each field comes straight from the UiError, so the toast shows whatever values the SDK
        // filled in.
        Toast.makeText(mContext, "onError:" + "code:" + e.errorCode + ", msg:"
                + e.errorMessage + ", detail:" + e.errorDetail,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(mContext, "onCancel", Toast.LENGTH_LONG).show();
    }

}
