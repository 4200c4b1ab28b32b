/*
 * Receives payment results from the WeChat SDK, both when the activity is created and when a
 * result is delivered again through onNewIntent, and reports them in onResp.
 */
package com.elnoza.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import xt.crm.mobi.c.base.Ctrler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String wxPayAction = "wx_pay_success";

    private IWXAPI api;
    @Override  
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);  
        api = WXAPIFactory.createWXAPI(this, Ctrler.getInstance(this).getSystemProperty("APPID"));  
        api.handleIntent(getIntent(), this);  
    }  
  
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // setIntent makes later getIntent calls see this newer intent rather than the one that
        // created the activity.
        setIntent(intent);  
        api.handleIntent(intent, this);  
    }  
  
    @Override  
    public void onReq(BaseReq req) {  
    }  
  
    /*微信支付回调*/
    @Override  
    public void onResp(BaseResp resp) {
        // Only type 5 responses are examined. Success broadcasts wxPayAction without a target
        // package and shows a toast; communication errors and cancels only show a toast; other
        // codes stay silent. The activity finishes for every response.
        if(resp.getType()== 5){
            if(resp.errCode==BaseResp.ErrCode.ERR_OK){
                Intent intent = new Intent();
                intent.setAction(wxPayAction);
                sendBroadcast(intent);
                Toast.makeText(this, "微信支付成功", Toast.LENGTH_LONG).show();
            }else if(resp.errCode==BaseResp.ErrCode.ERR_COMM){
                Toast.makeText(this, "微信支付失败", Toast.LENGTH_LONG).show();
            }else if(resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
                Toast.makeText(this, "微信支付取消", Toast.LENGTH_LONG).show();
            }
        }
        finish();
    }  
}
