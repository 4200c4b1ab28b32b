/*
 * Fetches messages for the given identifier by creating a new RemoAPI for each call.
 */
package com.ev123.s;

import com.ev123.remoapi.RemoAPI;

public class GetMessageService {
    public static String getMessage(String imei){
        RemoAPI remoAPI = new RemoAPI();

        return remoAPI.getMessage(imei);
    }
}
