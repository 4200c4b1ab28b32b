package xt.crm.mobi.c.action;

import android.os.Message;
import android.provider.Settings;

import com.ev123.s.UpFileService;

import org.json.JSONException;
import org.json.JSONObject;

import xt.crm.mobi.c.base.BaseAction;

/**
 * 上传照片: args[0] 为文件路径; 把后台的应答以 {"name":"upfile","result":应答} 交给 ctrler.handler
 */
public class doUpFile extends BaseAction {
    @Override
    public void actionRun(Object... args) {
        String deviceId = Settings.Secure.getString(ctrler.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String result = UpFileService.upFile(deviceId, (String) args[0]);
        try {
            Message msg = ctrler.handler.obtainMessage();
            msg.obj = new JSONObject().put("name", "upfile").put("result", result);
            ctrler.handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
