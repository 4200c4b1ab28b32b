/*
 * Helps request runtime permissions. requestPermissions reports success at once when the list is
 * null or empty, the device runs below Android 6.0, or every permission is already granted.
 * Otherwise it asks the system, first showing a rationale dialog that cannot be cancelled if any
 * permission was refused before. The listener does not receive the system's answer. The activity
 * gets it in its result callback, and checkEachPermissionsGranted evaluates those grant results. A
 * listener may be null on every path.
 */
package com.ev123.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.velvonor.R;

/**
 * Android6.0权限辅助类
 */
public final class PermissionHelper {

    private PermissionHelper(){

    }

    /**
     * 申请权限 支持多个权限的申请
     */
    public static void requestPermissions(Activity activity, String tips, int code,
                                             OnPermissionsListener listener, String... permissions){
        //无需要申请的权限直接调用成功方法
        if (permissions == null || permissions.length <= 0) {
            if(listener!=null){
                listener.onPermissionGranted();
            }
            return;
        }
        //安卓6.0以及以上单独判断权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有未授权的权限
            if (checkEachSelfPermission(activity,permissions)) {//6.0以上有未授权的权限
                requestEachPermissions(activity, tips, code,listener, permissions);
            } else {//权限均已授予，直接调用成功方法
                if(listener!=null){
                    listener.onPermissionGranted();
                }
            }
        } else {//安卓6.0以下不需要申请权限，直接执行
            if(listener!=null){
                listener.onPermissionGranted();
            }
        }
    }

    /**
     * 多个权限申请
     * @param activity activity
     * @param tips 提示
     * @param code 申请code值
     * @param listener 监听者
     * @param permissions 权限名数组
     */
    public static void requestEachPermissions(final Activity activity, String tips, final int code,
                                             final OnPermissionsListener listener, final String... permissions) {
        //判断是否有资格弹出对话框提示用户
        boolean shouldShowRequestPermissionRationale= shouldShowRequestPermissionRationale(activity, permissions);
        // One permission that needs a rationale is enough to show the dialog. If every permission
        // was refused with "don't ask again", the request goes straight to the system, which then
        // denies it without showing a prompt.
        if (shouldShowRequestPermissionRationale) {
            showRationaleDialog(activity, tips, code, listener, permissions);
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }

    /**
     * 显示提示框
     * @param activity activity
     * @param tips 提示
     * @param code 申请code值
     * @param listener 监听者
     * @param permissions 权限名数组
     */
    public static void showRationaleDialog(final Activity activity, String tips, final int code,
                                            final OnPermissionsListener listener, final String... permissions) {
        final Resources resources = activity.getResources();
        new AlertDialog.Builder(activity)
                .setTitle(resources.getString(R.string.tips))
                .setMessage(tips)
                .setPositiveButton(resources.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The array and code are sent unchanged, so the answer reaches the
                        // activity's onRequestPermissionsResult with this code, not the listener.
                        ActivityCompat.requestPermissions(activity, permissions, code);
                    }
                })
                .setNegativeButton(resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Without a listener, the user gets a long toast with the permission text
                        // instead of a denial callback.
                        if(listener==null){
                            Toast.makeText(activity, resources.getString(R.string.permission), Toast.LENGTH_LONG).show();
                        }else{
                            listener.onPermissionDenied();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static final int FLAG_N=0;

    /**
     * 判断用户是否拒绝过这个权限,
     * 弹框提醒用户为什么要授权这个危险权限
     * 第一次进入app 返回false
     * 当用户拒绝过一次返回true
     * 如果用户选择“不在提醒”返回false
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        //判断有没有失败过的权限
        for (String permission : permissions) {
            // Returns at the first permission that wants a rationale. An empty array gives false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断每一个权限是否获取到权限
     * @param activity activity
     * @param permissions 权限名数组
     * @return true 表示有未授权的权限 false 全部已授权
     */
    public static boolean checkEachSelfPermission(Activity activity, String... permissions) {
        for (String permission : permissions) {
            //判断是否有未授权的权限
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断所有权限申请结果是否是通过
     * @param grantResults 结果值集合
     * @return true为用户已授权 false反之
     */
    public static boolean checkEachPermissionsGranted(int... grantResults) {
        //判断有没有失败过的权限
        for (int grantResult : grantResults) {
            // One non-granted entry makes the whole result false. For example, {GRANTED, DENIED}
            // returns false at the second entry. An empty array returns true.
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
