/*
 * Static entry points for version checks and APK downloads, each creating a fresh RemoAPI per
 * call. chkVer returns null when the lookup throws. downapk prints any download exception and
 * swallows it, returning nothing. Any other reporting from downFile goes through the Handler the
 * caller passes in.
 */
package com.ev123.s;

import android.os.Handler;

import com.ev123.remoapi.RemoAPI;

import org.json.JSONObject;

public class VersionService {
    public static JSONObject chkVer(String apkOldVersion){

        RemoAPI remoAPI = new RemoAPI();

        JSONObject json=null;
        try {
            json = remoAPI.getVerInfo(apkOldVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getNewVersion(String apkOldVersion){
        RemoAPI remoAPI = new RemoAPI();

        return remoAPI.getNewVersion(apkOldVersion);
    }

    public static void downapk(Handler handler, String url, String optype, String orderid){

        RemoAPI remoAPI = new RemoAPI();

        try {
            remoAPI.downFile(url, optype, orderid, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
