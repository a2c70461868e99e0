/*
 * Reads and writes Android system properties by reflecting on the hidden
 * android.os.SystemProperties class, with typed getters for String, int, long and boolean. Each
 * getter loads the class through the context's class loader, looks up the matching static method
 * by parameter types and invokes it. On any failure other than IllegalArgumentException, it
 * returns the supplied default, or "" for the one-argument get. set resolves the class with
 * Class.forName instead and returns nothing.
 */
package com.transsion.athena.utils;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 访问系统属性
 *
 */
public class SystemPropertiesProxy {

    /**
     * Returns "" when the class or method can't be found or the call fails; a null key also ends
     * here, because new String(null) throws NullPointerException inside the try.
     */
    public static String get(Context context, String key) {
        String ret = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            // Method lookup matches exact parameter types, so get(String) and get(String, String)
            // are distinct overloads.
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = new String(key);
            // The class object is passed as the receiver only because invoke needs one; for a
            // static method it is ignored.
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            // Only IllegalArgumentException escapes, as from invoke on an argument mismatch; an
            // exception thrown inside SystemProperties arrives wrapped in
            // InvocationTargetException and is swallowed below.
            throw iAE;
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Falls back to def on failure; a null def makes new String(def) throw NullPointerException,
     * so that case returns null.
     */
    public static String get(Context context, String key, String def) {
        String ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new String(def);
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * getMethod needs int.class, not Integer.class, to match the primitive parameter; invoke
     * unboxes the Integer argument.
     */
    public static Integer getInt(Context context, String key, int def) {
        Integer ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Integer(def);
            ret = (Integer) getInt.invoke(SystemProperties, valueArgs);

        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Follows the getInt pattern with long.class; def is boxed to Long and returned unchanged on
     * any swallowed failure.
     */
    public static Long getLong(Context context, String key, long def) {
        Long ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = long.class;
            Method getLong = SystemProperties.getMethod("getLong", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Long(def);
            ret = (Long) getLong.invoke(SystemProperties, valueArgs);

        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Follows the same pattern with boolean.class, returning def boxed when the property can't be
     * read.
     */
    public static Boolean getBoolean(Context context, String key, boolean def) {
        Boolean ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = boolean.class;
            Method getBoolean = SystemProperties.getMethod("getBoolean", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Boolean(def);
            ret = (Boolean) getBoolean.invoke(SystemProperties, valueArgs);

        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return ret;
    }

    public static void set(Context context, String key, String val) {
        try {
            try {
                // Opens the Settings APK as a DexFile and closes it at once; any failure here is
                // ignored, and the property write below runs regardless.
                DexFile df = new DexFile(new File("/system/app/Settings.apk"));
                df.close();
            } catch (Exception ignored) {
            }
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = Class.forName("android.os.SystemProperties");

            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method set = SystemProperties.getMethod("set", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new String(val);
            // Nothing is returned: a write that throws inside SystemProperties is swallowed, and a
            // null key or val stops before the call, so only IllegalArgumentException reaches the
            // caller.
            set.invoke(SystemProperties, valueArgs);

        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
    }
}
