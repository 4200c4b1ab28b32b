/*
 * Holds the Application given to init and, through lifecycle callbacks registered there, keeps a
 * list of live activities and a weak reference to the most recently created, started or resumed
 * one. init must run before getApp, which otherwise throws.
 */
package com.ev123.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：获取Application对象的工具类
 *
 */
public class AppUtils {

    /**
     * Activities are added on create and removed on destroy, so the list holds those not yet
     * destroyed.
     */
    static List<Activity> mActivityList = new LinkedList<Activity>();

    static WeakReference<Activity> mTopActivityWeakRef;

    private static Application mApplication;

    public static void init(Application app) {
        mApplication = app;
        mApplication.registerActivityLifecycleCallbacks(mCallbacks);
    }

    public static Application getApp() {
        if (mApplication != null)
            return mApplication;
        throw new NullPointerException("u should init first");
    }

    private static Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivityList.add(activity);
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivityList.remove(activity);
        }
    };

    private static void setTopActivityWeakRef(Activity activity) {
        // A new reference is made when none exists, when the activity differs, or when the old
        // referent was collected, since get() then returns null and equals(null) is false.
        if (mTopActivityWeakRef == null
                || !activity.equals(mTopActivityWeakRef.get())) {
            mTopActivityWeakRef = new WeakReference<>(activity);
        }
    }
}
