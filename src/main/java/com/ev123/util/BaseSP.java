/*
 * Loads user, area, backup and account settings from the controller's SharedPreferences into
 * public fields once, in the constructor, with fixed defaults for missing keys. The set overloads
 * write straight to storage and do not change the fields, so a field read after set keeps its old
 * value until a new instance is built or the caller assigns it. JSON values are stored as strings
 * and parsed back by get.
 */
package com.ev123.util;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import xt.crm.mobi.c.base.Ctrler;

public class BaseSP {

    public Ctrler ctrler;
    public SharedPreferences sp = null;

    public String DBName = "zddb.db";
    //1表示用户有区域权限
    public JSONObject isCust = new JSONObject();
    //1 打开切换区域
    public int userarea = 0;
    //区域保存
    public JSONObject area = new JSONObject();
    //用户的区域权限
    public JSONObject areauser = new JSONObject();
    //区域的上级
    public JSONObject areapid = new JSONObject();

    public int once = 0;

    public String user;
    public String pass;
    public String uid;
    //当前区域
    public String pid = "0";

    public int txl_id = 0;

    public int user_status = 0;

    public String mb_email;
    public String mb_sms;

    //客户标记
    public JSONObject mark_json = new JSONObject();

    public int backup = 0;
    public String backup_time = "";
    public int backup_iswifi = 0;

    public BaseSP(Ctrler ctrler) {
        // sp must be assigned first because every get call below reads it.
        sp = ctrler.sp;
        this.ctrler = ctrler;
        isCust = get("isCust");
        DBName = sp.getString("DBName", "zddb.db");
        areapid = get("areapid");
        area = get("area");
        areauser = get("areauser");
        userarea = sp.getInt("userarea", 0);
        once = sp.getInt("once", 0);

        user_status = sp.getInt("user_status", 0);

        user = sp.getString("user", "");
        pass = sp.getString("pass", "");
        uid = sp.getString("uid", "");
        pid = sp.getString("pid", "0");

        txl_id = sp.getInt("txl_id", 0);

        mark_json = get("mark_json");

        backup = sp.getInt("backup", 0);
        backup_time = sp.getString("backup_time", "");
        backup_iswifi = sp.getInt("backup_iswifi", 0);

        mb_email = sp.getString("mb_email", "");
        mb_sms = sp.getString("mb_sms", "");
    }

    public void set(String field, String val) {
        sp.edit().putString(field, val).commit();
    }

    public void set(String field, int val) {
        sp.edit().putInt(field, val).commit();
    }

    /**
     * Stores val.toString(), so get on the same field parses it back into a new object each time.
     */
    public void set(String field, JSONObject val) {
        sp.edit().putString(field, val.toString()).commit();
    }

    public JSONObject get(String field) {
        JSONObject val = null;
        try {
            // A missing key parses as an empty object; a stored string that is not valid JSON
            // leaves val null, so callers and the fields filled from it may get null.
            val = new JSONObject(sp.getString(field, "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return val;
    }

}
