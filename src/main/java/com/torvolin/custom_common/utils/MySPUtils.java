/*
 * Wraps Android SharedPreferences so that every read, write, removal and check names its
 * preferences file explicitly. Each call opens the file through the private getSp helper in
 * private mode from the application context. Writes go through an Editor and apply(), so they show
 * in memory at once and are saved in the background. Arbitrary objects are stored by Java
 * serialization as a hex string under an ordinary string key, and getObj reverses that path.
 */
package com.torvolin.custom_common.utils;

import android.content.SharedPreferences;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MySPUtils {

    /**
     * The package name and suffix are joined with no separator, so package "a.b" gives the file
     * name "a.buserData".
     */
    public static final String NAME_USER_DATA = AppUtils.getAppPackageName() + "userData";

    public static final String NAME_SYSTEM = AppUtils.getAppPackageName() + "system";

    public static String getString(String name, String key, String defaultValue) {
        SharedPreferences sp = getSp(name);
        return sp.getString(key, defaultValue);
    }

    public static boolean getBoolean(String name, String key, boolean defaultValue) {
        SharedPreferences sp = getSp(name);
        return sp.getBoolean(key, defaultValue);
    }

    public static float getFloat(String name, String key, float defaultValue) {
        SharedPreferences sp = getSp(name);
        return sp.getFloat(key, defaultValue);
    }

    public static int getInt(String name, String key, int defaultValue) {
        SharedPreferences sp = getSp(name);
        return sp.getInt(key, defaultValue);
    }

    public static long getLong(String name, String key, long defaultValue) {
        SharedPreferences sp = getSp(name);
        return sp.getLong(key, defaultValue);
    }

    public static Set<String> getStringSet(String name, String key) {
        SharedPreferences sp = getSp(name);
        // A missing key yields a fresh empty HashSet rather than null, so callers can iterate
        // without a null check.
        return sp.getStringSet(key, new HashSet<String>());
    }

    public static Map<String, ?> getAll(String name) {
        SharedPreferences sp = getSp(name);
        return sp.getAll();
    }

    public static void putString(String name, String key, String value) {
        SharedPreferences.Editor editor = getSp(name).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(String name, String key, boolean value) {
        SharedPreferences.Editor editor = getSp(name).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putFloat(String name, String key, float value) {
        SharedPreferences.Editor editor = getSp(name).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putInt(String name, String key, int value) {
        SharedPreferences.Editor editor = getSp(name).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(String name, String key, long value) {
        SharedPreferences.Editor editor = getSp(name).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putStringSet(String name, String key, Set<String> value) {
        SharedPreferences.Editor editor = getSp(name).edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public static void remove(String name, String key) {
        SharedPreferences.Editor editor = getSp(name).edit();
        editor.remove(key);
        editor.apply();
    }

    public static void clear(String name) {
        SharedPreferences.Editor editor = getSp(name).edit();
        // Removes every key in the named file, not just the ones written through this class.
        editor.clear().apply();
    }

    public static boolean contains(String name, String key) {
        SharedPreferences sp = getSp(name);
        return sp.contains(key);
    }

    /**
     * Returns null in three cases: the key is absent, the key holds an empty string, or decoding
     * fails. Failures are swallowed, so a corrupt value looks the same as a missing one.
     */
    public static Object getObj(String name, String key) {
        Object result = null;
        // 读取以十六进制字符串保存的对象
        String obj = getString(name, key, "");
        // The "" default means an absent key stops here before any hex decoding is tried.
        if (ObjectUtils.isEmpty(obj)) {
            return null;
        }
        // 读取字节
        byte[] buffer = ConvertUtils.hexString2Bytes(obj);
        // 封装到字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        // A bad stream header, a class that can no longer be found or a changed class all throw
        // here; result then stays null.
        try {
            // 封装到对象流
            ObjectInputStream ois = new ObjectInputStream(bais);
            // 通过对象流读取对象
            result = ois.readObject();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * obj must be Serializable; otherwise writeObject throws, only a stack trace is printed, and
     * any earlier value under the key is kept unchanged.
     */
    public static void putObj(String name, String key, Object obj) {
        // 创建字节流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(obj);
            // 将字节流编码成十六进制字符串
            String result = ConvertUtils.bytes2HexString(baos.toByteArray());
            // Each byte becomes two hex characters, so the stored string is twice the serialized
            // size.
            putString(name, key, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得SharedPreferences对象
     */
    private static SharedPreferences getSp(String name) {
        // No instance is cached here; the file is looked up by name on every call.
        return Utils.getApp().getSharedPreferences(name, Utils.getApp().MODE_PRIVATE);
    }

}
