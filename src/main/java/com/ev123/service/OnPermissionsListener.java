/*
 * Callback through which PermissionHelper reports permissions as granted or refused.
 */
package com.ev123.service;

/**
 * 权限申请的结果的回调
 */
public interface OnPermissionsListener {

    void onPermissionGranted();

    void onPermissionDenied();
}
