/*
 * Requests a file upload for an identifier and order id through a new RemoAPI, logs the returned
 * path and returns it unchanged.
 */
package com.ev123.s;

import android.util.Log;

import com.ev123.remoapi.RemoAPI;

public class UpFileService {
    public static String upFile(String imei, String orderid){
        RemoAPI remoAPI = new RemoAPI();

        String filePath=remoAPI.upFile(imei, orderid);
        Log.i("##debug",filePath+"###upFile");

        return filePath;
    }
}
