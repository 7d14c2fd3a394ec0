/*
 * Stores and reads values through SharedPreferences. Primitive values and strings go to the
 * "config" file. Serializable objects are Java-serialized, Base64-encoded and kept as strings in
 * "config_o". A string list is spread over several "config" keys: key + "size" holds the count and
 * key + "_" + i holds each item, so the list methods must use the same base key. Setters and
 * removeString use commit(), which writes synchronously; remove uses apply(), which writes in the
 * background.
 */
package com.daldano.video.education.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public  class PrefUtils {
    /**
     * Used as a preferences file name only by getStringValue, so nothing written by the setters
     * above is read from it.
     */
    private static String SETTING = "STRING'";

    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
         return ctx.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context ctx, String key, boolean value) {
        // commit() blocks until the write is done; its success flag is discarded.
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static void setString(Context ctx, String key, String value) {
     ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(Context ctx, String key, String defaultValue) {

        return ctx.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setInt(Context ctx, String key, int value) {
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        return ctx.getSharedPreferences("config", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setLong(Context context, String key, long value){
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong(key,value).commit();
    }
    public static void remove(Context context, String key){
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // apply() returns before the disk write ends, unlike the commit() calls used by the
        // setters.
        editor.apply();
    }

    public static long getLong(Context context, String key, long defaultValue){
        return  context.getSharedPreferences("config", Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * Returns null for Object itself; otherwise getFields() returns all public fields, inherited
     * ones included, in no guaranteed order.
     */
    public static <T> List<Field> getPublicFields(Class<?> cls) {
        if (cls.equals(Object.class))
            return null;
        List<Field> pubFields = new ArrayList<Field>();
        Field[] fields = cls.getFields();
        for (int i = 0; i < fields.length; i++) {
            pubFields.add(fields[i]);
        }
        return pubFields;
    }

    public static void putObjectToShare(Context mContext, String key, Object obj) {
        // Objects that are not Serializable are ignored, and any value already stored under the
        // key is left in place.
        if (obj instanceof Serializable) {
            SharedPreferences sharedPre = mContext.getSharedPreferences("config_o", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPre.edit();
//将对象放到OutputStream中
//将对象转换成byte数组，并将其进行base64编码
            editor.remove(key);
            editor.commit();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(bos);
                oos.writeObject(obj);
                // Base64.DEFAULT inserts line breaks, which Base64.decode in getObjectFromShare
                // accepts.
                String objectVal = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
                editor.putString(key, objectVal);
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any read or class-lookup failure, including a key that was never stored, returns null.
     */
    public static <T> T getObjectFromShare(Context mContext, String key, Class<T> mcls) {
        Object obj = null;
        SharedPreferences sharedPre = mContext.getSharedPreferences("config_o", Context.MODE_PRIVATE);
        String objectVal = sharedPre.getString(key, "");
        ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(objectVal.getBytes(), Base64.DEFAULT));
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bis);
            obj = ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
        }
        // The cast is unchecked, so an object of another class causes a ClassCastException at the
        // caller's assignment, not here.
        return (T) obj;
    }

    public static void putStrListValue(Context context, String key, List<String> strList) {
        // A null list is ignored and leaves the previously stored list in place.
        if (null == strList) {
            return;
        }
        // 先将list里面的所有元素移除,
// 主要的为了将少的被移除
        removeStrList(context, key);
        int size = strList.size();
// 保存list的长度
        PrefUtils.setInt(context, key + "size", size);
        for (int i = 0; i < size; i++) {
            // "_" keeps index 10 of "tag" (tag_10) apart from index 0 of "tag1" (tag1_0).
            PrefUtils.setString(context, key + "_" + i, strList.get(i));
        }
    }

    /**
     * Reads the stored count and deletes the count key plus each indexed entry; a count of 0 or a
     * missing count means there is nothing to remove.
     */
    public static void removeStrList(Context context, String key) {
        String sizeKey = key + "size";
        int size = PrefUtils.getInt(context, sizeKey, 0);
        if (size == 0) {
            return;
        }
// 先将之前保存的长度移除
        PrefUtils.remove(context, key + "size");
// 然后一一移除
        for (int i = 0; i < size; i++) {
            PrefUtils.remove(context, key + "_" + i);
        }
    }

    public static void removeString(Context context, String key) {
        // Uses the config file, where setString writes.
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
//先将其remove，，最后再commit
        editor.remove(key);
        editor.commit();
    }

    private static String getStringValue(Context context, String key, String defvalue) {
        SharedPreferences preferences = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return preferences.getString(key, defvalue);
    }

    /**
     * Rebuilds the list in index order from the count key. A missing count gives an empty list,
     * and a missing entry adds null at that position.
     */
    public static List<String> getStrListValue(Context context, String key) {
        List<String> list = new ArrayList<String>();
        int size = PrefUtils.getInt(context, key + "size", 0);
        for (int i = 0; i < size; i++) {
            String string = PrefUtils.getString(context, key + "_" + i, null);
            list.add(string);
        }
        return list;
    }
}
