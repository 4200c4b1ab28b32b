/*
 * Receives payment results from the WeChat SDK on create and on new intents, reports them through
 * a broadcast and toasts, then finishes. In debug builds it also dumps every field of the response
 * by reflection, writes the dump to external storage through save, and logs it.
 */
package com.velvonor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.base.FullScreenActivity;
import com.velvonor.BuildConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import xt.crm.mobi.c.base.Ctrler;

public class WXPayEntryActivity extends FullScreenActivity implements IWXAPIEventHandler {
    public static final String wxPayAction = "wx_pay_success";

    private IWXAPI api;
    @Override  
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	String appId = Ctrler.getInstance(this).getSystemProperty("APPID");
        api = WXAPIFactory.createWXAPI(this, appId);  
        api.handleIntent(getIntent(), this);  
    }  
  
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        setIntent(intent);  
        api.handleIntent(intent, this);  
    }  
  
    @Override  
    public void onReq(BaseReq req) {  
    }  
  
    /*微信支付回调*/
    @Override  
    public void onResp(BaseResp resp) {
        // Only type 5 is handled. Success broadcasts wxPayAction with no package set, while
        // ERR_COMM and ERR_USER_CANCEL only show a toast. finish runs for every response.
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
        
        // finish only schedules the close, so the debug dump still runs during this call.
        if (BuildConfig.DEBUG) debug(resp);
    }
    
    private void debug(BaseResp resp) {
        try {
			Class<?> clz = resp.getClass();
			StringBuilder builder = new StringBuilder();
			// Walks from the response's class up through its superclasses, stopping before Object,
			// and writes each declared field, private or static, as name=value with a trailing
			// comma.
			do {
				Field[] fs = clz.getDeclaredFields();
				for (Field f : fs) {
					try {
						f.setAccessible(true);// 忽略java访问权限
						builder.append(String.format(
								"%s=%s,",f.getName(), 
								f.get(resp)));
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				clz = clz.getSuperclass();
			} while (clz!=null && Object.class!=clz);
			
			if (builder.length()>0) builder.setLength(builder.length()-1);
			Log.d("PAY", save(builder).toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
    
    public static <T> T save(T txt) {
    	return save("error.log",txt);
    }
    
    public static <T> T save(String fileName,T txt) {
    	try {
        	String state = Environment.getExternalStorageState();
        	if (TextUtils.equals(Environment.MEDIA_MOUNTED, state)) {
        		// For APPLICATION_ID com.velvonor this gives com/velvonor, so the default file
        		// lands at Android/com/velvonor/error.log under external storage.
        		String packageName = BuildConfig.APPLICATION_ID.replace(".", File.separator);
        		File f = new File(Environment.getExternalStoragePublicDirectory("Android"),
            			String.format("%s/%s", packageName,fileName));
            	
            	File pfl = f.getParentFile();
            	try {
    				// A plain file sitting where the folder should be is removed so that mkdirs
    				// can create the directory.
    				if (pfl.isFile()) pfl.delete(); 
    				if (!pfl.exists()) pfl.mkdirs();
    			} catch (Throwable e2) {
    				e2.printStackTrace();
    			}
            	
            	try (FileOutputStream fos = new FileOutputStream(f)) {
    				fos.write(String.valueOf(txt).getBytes());
    				fos.flush();
    			}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
        // The input is returned unchanged, even on failure, so a call can wrap a value inline, as
        // debug does.
        return txt;
    }
}
