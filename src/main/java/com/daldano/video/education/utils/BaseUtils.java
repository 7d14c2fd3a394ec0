/*
 * Holds the Application and an ordered list of activities kept up to date by lifecycle callbacks.
 * The callbacks move an activity to the end when it is created, started or resumed, and remove it
 * when it is destroyed, so the last entry is the most recently active one. init must run before
 * getApp and everything that depends on it. getTopActivityOrApp returns the top activity only
 * while this app's process is the foreground process, otherwise the Application. When the list is
 * empty, getTopActivity falls back to reflection over the framework's internal activity records.
 */
package com.daldano.video.education.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 初始化工具类
 * 页面管理，将activity记录在集合中
 */
public final class BaseUtils {
    private static Application sApplication;

    private BaseUtils() {
        // Throws even when called through reflection, so no instance can exist.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化工具类
     *
     * @param context 上下文
     */
    public static void init(final Context context) {
        // Any Context works because only its application context is kept.
        init((Application) context.getApplicationContext());
    }

    /**
     * 初始化工具类
     *
     * @param app 应用
     */
    public static void init(final Application app) {
        sApplication = app;
        app.registerActivityLifecycleCallbacks(mCallbacks);
    }

    /**
     * 获取Application
     *
     * @return Application
     */
    public static Application getApp() {
        // Throws NullPointerException with this message if init was never called.
        Objects.requireNonNull(sApplication, "u should init first");
        return sApplication;
    }

    // 存放activity的集合
    private final static LinkedList<Activity> ACTIVITY_LIST = new LinkedList<>();

    /**
     * 管理Activity
     *
     * @param activity 传递activity
     */
    private static void setTopActivity(final Activity activity) {
        // Keeps each activity at most once and moves it to the end. For example, [A, B] becomes
        // [B, A] when A resumes. A call for the activity that is already last changes nothing.
        if (ACTIVITY_LIST.contains(activity)) {
            // 判断顺序
            if (!ACTIVITY_LIST.getLast().equals(activity)) {
                // 移除(移除原先的位置）
                ACTIVITY_LIST.remove(activity);
                // 添加
                ACTIVITY_LIST.addLast(activity);
            }
        } else {
            ACTIVITY_LIST.addLast(activity);
        }
    }

    /**
     * 获取Activity的集合(但是不公开)
     *
     * @return linyedlist集合，以activity为类型的集合
     */
    static LinkedList<Activity> getActivityList() {
        // Returns the live list itself, so changes made by a caller alter the tracking.
        return ACTIVITY_LIST;
    }

    /**
     * 获取顶端的的Activity或则application
     *
     * @return 当实类时，返回Activity，否则返回applicaion
     */
    static Context getTopActivityOrApp() {
        // Also falls back to the Application when the app is in the foreground but no activity can
        // be found.
        if (isAppForeground()) {
            // 获取顶端的Activity
            Activity topActivity = getTopActivity();
            return topActivity == null ? getApp() : topActivity;
        } else {
            return getApp();
        }
    }

    /**
     * 判断App是否处于前台
     *
     * @return boolean
     */
    static boolean isAppForeground() {
        //activtyManger
        ActivityManager am = (ActivityManager) getApp().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service, or a null or empty process list, counts as background.
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
            // The first process with foreground importance decides the answer: true only if its
            // name equals this package name.
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return appProcessInfo.processName.equals(getApp().getPackageName());
            }
        }
        return false;
    }

    /**
     * 获取顶端的Activity
     *
     * @return Activty
     */
    static Activity getTopActivity() {
        //初始不为空的集合
        if (!ACTIVITY_LIST.isEmpty()) {
            //拿最后一个，返回
            Activity topActivity = ACTIVITY_LIST.getLast();
            if (topActivity != null) {
                return topActivity;
            }
        }
        // 否则为空集合的运行方式
        Class activityThreadClass = null;
        // Reads ActivityThread's mActivities map and returns the first record whose paused flag is
        // false. It also records that activity as the top one. The listed reflective failures are
        // printed and end in null.
        try {
            //获取类
            activityThreadClass = Class.forName("android.app.ActivityThread");
            //得到方法
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            if (activities == null) {
                return null;
            }
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    setTopActivity(activity);
                    return activity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Paused and stopped events leave the list unchanged. A paused activity therefore stays on top
     * until another one is created, started or resumed, or until it is destroyed.
     */
    private static Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            setTopActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTopActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTopActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Keeps destroyed activities out of the list so getTopActivity does not return them.
            ACTIVITY_LIST.remove(activity);
        }
    };
}
