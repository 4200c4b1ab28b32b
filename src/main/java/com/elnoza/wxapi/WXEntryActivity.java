/*
 * Receives callbacks from the WeChat SDK. onCreate builds the API with the APPID system property
 * from Ctrler and hands the launching intent to handleIntent, which calls onResp. Responses of
 * type 2 show a share-result toast. Login responses either broadcast the granted code or show a
 * denial or cancel toast, and both branches finish the activity.
 */
package com.elnoza.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import xt.crm.mobi.c.base.Ctrler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Broadcast action and extra key for a granted login code; a receiver must use both values to
     * read it.
     */
    public static final String wxAction = "com.ev123.wxLogin";
    public static final String wxCodeKEY = "code";

    IWXAPI mWxapi;

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == 2) {//分享
            // The failure text is the default, so ERR_SENT_FAILED and any unlisted code show it.
            String result = "分享失败";
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "分享成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消分享";
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    result = "分享失败";
                    break;
                default:
                    break;
            }
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
        } else if (resp instanceof SendAuth.Resp) {// 微信授权登录 
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "授权取消", Toast.LENGTH_LONG).show();
                    break;
                case BaseResp.ErrCode.ERR_OK:// 允许授权登录
                    String code = ((SendAuth.Resp) resp).code;// 同意授权之后就可以获取到code
                    Intent intent = new Intent();
                    intent.setAction(wxAction);
                    // Setting the package keeps the broadcast, and the code it carries, inside
                    // this app.
                    intent.setPackage(getPackageName());
                    intent.putExtra(wxCodeKEY, code);
                    sendBroadcast(intent);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "取消微信登录", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxapi = WXAPIFactory.createWXAPI(this, Ctrler.getInstance(this).getSystemProperty("APPID"));
        //处理微信回调，触发 onResp
        mWxapi.handleIntent(getIntent(), this);
    }


    /**
     * This and onActivityResult only defer to the superclass; no extra cleanup or result handling
     * happens here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
