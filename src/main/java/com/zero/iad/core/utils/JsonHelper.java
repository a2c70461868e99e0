/*
 * Converts between JSON text and plain objects by reflection over a class's own declared fields,
 * and adds small lookup helpers for org.json objects. parseJsonStrToObject and parseJsonStrToList
 * call each other, for List fields and for non-primitive list elements. parseObjectToJsonStr and
 * parseListToJsonStr mirror this when writing. Fields whose type is not one of the handled kinds
 * and that carry neither the TranssionObject nor the AdSourceField annotation are skipped in both
 * directions. The four parse methods rethrow any failure unchanged through sneakyThrow, while the
 * getter helpers catch errors and return a default value.
 */
package com.zero.iad.core.utils;

import android.text.TextUtils;

import com.zero.iad.core.constants.AdSource;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * Log tag used by the catch blocks of getJSONArray, getString(JSONObject, String) and getInt.
     */
    public static final String TAG = "JsonUtil";

    /**
     * 解析出一个对象
     *
     * @param str JSON字符串
     * @param c   该对象class
     * @return 根据字符串结构实例化并赋值的对象，字符串为空时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseJsonStrToObject(final String str, final Class<T> c) {
        // Stays null for null input, for the text "null" and for an empty string.
        T obj = null;
        try {
            if (null != str && !"null".equals(str) && !"".equals(str)) { // JSON字符串不为空
                try {
                    // Needs a no-argument constructor that reflection can call; if construction
                    // fails, the stack trace is printed and obj stays null.
                    obj = c.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Input that is not a JSON object, such as "[1]", makes this throw JSONException,
                // which reaches the caller through sneakyThrow.
                JSONObject json = new JSONObject(str);
                // getDeclaredFields returns only the fields declared by c itself, so inherited
                // fields are neither read nor written.
                Field[] fields = c.getDeclaredFields(); // 获取反射类中的所有字段
                for (Field field : fields) {
                    // Makes private fields writable.
                    field.setAccessible(true);
                    Class<?> fieldClass = field.getType();
                    // 如果为基本数据类型
                    if ((fieldClass == long.class)
                            || (fieldClass == Long.class)) {
                        // optLong gives 0 for a missing or non-numeric key, so a missing key
                        // overwrites any initial value, and a Long field gets 0 rather than null.
                        field.set(obj, json.optLong(field.getName()));
                    } else if ((fieldClass == double.class)
                            || (fieldClass == Double.class)) {
                        // optDouble gives NaN, not 0, when the key is missing.
                        field.set(obj, json.optDouble(field.getName()));
                    } else if ((fieldClass == float.class)
                            || (fieldClass == Float.class)) {
                        // Goes through optString, so a non-numeric value makes Float.valueOf
                        // throw, and that exception propagates out of this method. A missing key
                        // reads as 0, as the other numbers do.
                        field.set(obj,
                                Float.valueOf(json.optString(field.getName(), "0")));
                    } else if ((fieldClass == int.class)
                            || (fieldClass == Integer.class)) {
                        // A missing key gives 0.
                        field.set(obj, json.optInt(field.getName()));
                    } else if ((fieldClass == boolean.class)
                            || (fieldClass == Boolean.class)) {
                        // A missing key gives false; the string "true" is also read as true.
                        field.set(obj, json.optBoolean(field.getName()));
                    } else if (field.getType() == String.class) {// 如果为字符串类型
                        // optString gives "" for a missing key and the text "null" for a JSON null
                        // value; the check below turns only the second case into null.
                        String tmp = json.optString(field.getName());
                        if (null == tmp || "null".equals(tmp)) {
                            tmp = null;
                        }
                        field.set(obj, tmp); // 按名称给类赋值
                    } else if (fieldClass == List.class) {// 如果是List类型
                        // 获得List的泛型
                        ParameterizedType pt = (ParameterizedType) field
                                .getGenericType();
                        // The type argument's toString has the form "class " plus the binary name,
                        // e.g. "class java.lang.String", so tmp[1] is "java.lang.String" for
                        // Class.forName.
                        String[] tmp = pt.getActualTypeArguments()[0].toString()
                                .split(" ");
                        // 递归解析出list中的实体
                        List<?> list = parseJsonStrToList(
                                json.optString(field.getName()),
                                Class.forName(tmp[1]));
                        field.set(obj, list); // 按名称给类赋值
                    } else if (field.isAnnotationPresent(TranssionObject.class)) { // 如果这个字段的类型为对象且有实体注解，递归调用该方法
                        Class<?> cl = field.getType();
                        // The nested object's JSON text is parsed recursively; a missing key gives
                        // "" and so a null field.
                        Object tmp = parseJsonStrToObject(
                                json.optString(field.getName()), cl);
                        field.set(obj, tmp);
                    } else if (field.isAnnotationPresent(AdSourceField.class)) {
                        // 如果这个字段的类型为枚举且有实体注解
                        String entry = json.optString(field.getName());
                        // 按名称返回对应的枚举值
                        if (AdSource.AD_SELF.name().equals(entry)) {
                            field.set(obj, AdSource.AD_SELF);
                        } else if (AdSource.AD_ADMOB.name().equals(entry)) {
                            field.set(obj, AdSource.AD_ADMOB);
                        } else if (AdSource.AD_FAN.name().equals(entry)) {
                            field.set(obj, AdSource.AD_FAN);
                        }else if (AdSource.AD_START_APP.name().equals(entry)) {
                            field.set(obj, AdSource.AD_START_APP);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Rethrows the original Throwable without wrapping, so callers can receive a checked
            // JSONException that this method does not declare.
            throw sneakyThrow(t);
        }
        return obj;
    }

    /**
     * 对象转为json字符串
     */
    public static String parseObjectToJsonStr(final Object obj) {
        try {
            if (null == obj) { // 若对象为空
                // A null object is written as the JSON literal null, without quotes.
                return "null"; // 返回"null"
            } else { // 若对象不为空
                StringBuilder json = new StringBuilder(); // 创建字符串缓冲区
                // Only the object branch writes entries that end in a comma, so only that branch
                // has a trailing comma to close.
                boolean isObj = false;
                if (obj instanceof Integer) {
                    // Boxed numbers and booleans are written with their toString, e.g. Double 1.5
                    // gives 1.5.
                    json.append(obj);
                } else if (obj instanceof Double) {
                    json.append(obj);
                } else if (obj instanceof Float) {
                    json.append(obj);
                } else if (obj instanceof Long) {
                    json.append(obj);
                } else if (obj instanceof Boolean) {
                    json.append(obj);
                } else if (obj instanceof String) {
                    // Backslash, double quote and control characters are escaped. Other
                    // characters are copied through unchanged.
                    json.append("\"").append(escapeJsonString((String)obj)).append("\"");
                } else { // 若为对象
                    isObj = true; // 设置对象标记为真
                    json.append("{"); // 追加对象起始符
                    Field[] fields = obj.getClass().getDeclaredFields(); // 获取反射类的字段
                    for (Field field : fields) {
                        field.setAccessible(true);
                        if (field.getType() == long.class) {
                            // Each handled field appends "name":value followed by a comma; the
                            // field name is written without escaping.
                            json.append("\"").append(field.getName()).append("\":")
                                    .append(field.getLong(obj)).append(",");
                        } else if (field.getType() == double.class) {
                            json.append("\"").append(field.getName()).append("\":")
                                    .append(field.getDouble(obj)).append(",");
                        } else if (field.getType() == float.class) {
                            json.append("\"").append(field.getName()).append("\":")
                                    .append(field.getFloat(obj)).append(",");
                        } else if (field.getType() == int.class) {
                            json.append("\"").append(field.getName()).append("\":")
                                    .append(field.getInt(obj)).append(",");
                        } else if (field.getType() == boolean.class) {
                            json.append("\"").append(field.getName()).append("\":")
                                    .append(field.getBoolean(obj)).append(",");
                        } else if ((field.getType() == Integer.class)
                                || (field.getType() == Boolean.class)
                                || (field.getType() == Double.class)
                                || (field.getType() == Float.class)
                                || (field.getType() == Long.class)) {
                            // A null boxed value is appended as the text null.
                            json.append("\"").append(field.getName()).append("\":")
                                    .append(field.get(obj)).append(",");
                        } else if (field.getType() == String.class) {// 如果为字符串类型
                            // A null String appends the text null, which is a JSON null; otherwise
                            // the value is escaped and quoted.
                            json.append("\"").append(field.getName()).append("\":")
                                    .append(field.get(obj) == null ? null : "\"" + escapeJsonString((String)field.get(obj)) + "\"").append(",");
                        } else if (field.getType() == List.class) {// 如果是List类型
                            // A null list gives "null" and an empty list gives "[]".
                            String subJson = parseListToJsonStr((List<?>)field.get(obj));// 递归解析为json格式
                            json.append("\"").append(field.getName()).append("\":")
                                    .append(subJson).append(",");
                        } else if (field.isAnnotationPresent(TranssionObject.class)) { // 如果这个字段的类型为对象且有实体注解，递归调用该方法
                            // A null nested object gives "null".
                            String subJson = parseObjectToJsonStr(field.get(obj));
                            json.append("\"").append(field.getName()).append("\":")
                                    .append(subJson).append(",");
                        } else if (field.isAnnotationPresent(AdSourceField.class)) {// 如果这个字段的类型为枚举且有实体注解
                            // The enum's toString is written without quotes, e.g.
                            // "adSource":AD_SELF; a null value gives null.
                            String subJson = field.get(obj) == null ? null : field
                                    .get(obj).toString(); // 转为枚举名称
                            json.append("\"").append(field.getName()).append("\":")
                                    .append(subJson).append(",");
                        }
                    }
                }
                int length = json.length();
                if (isObj && length > 1) {
                    // Swaps the trailing comma for the closing brace, e.g. {"w":1, becomes
                    // {"w":1}.
                    json.replace(length - 1, length, "}");// 替换最后个","为"}"
                }
                return json.toString();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Backslashes are escaped before quotes. Otherwise the backslash added in front of each quote
     * would be doubled, e.g. a"b would become a\\"b instead of a\"b.
     */
    private static String escapeJsonString(String str) {
        return escapeBackslashesAndControls(str).replace("\"","\\\"");
    }

    private static String escapeBackslashesAndControls(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\\':
                    // A single backslash becomes two.
                    sb.append("\\\\");
                    break;
                default:
                    if (c < ' ') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * list转化为json字符串
     *
     * @param list
     *            列表
     * @return 返回json字符串
     */
    public static String parseListToJsonStr(final List<?> list) {
        // A null list gives the literal null; an empty list gives [].
        if (null == list) { // 若列表为空
            return "null"; // 返回"null"
        } else if (list.size() == 0) { // 若列表长度为0
            return "[]"; // 返回空数组
        } else {
            StringBuilder json = new StringBuilder(); // 创建字符串缓冲区
            json.append("["); // 追加数组起始符
            for (Object val : list) { // 遍历列表成员
                // Each element goes through parseObjectToJsonStr, so a null element becomes null
                // and an element of an unhandled type is written as an object from its fields.
                json.append(parseObjectToJsonStr(val) + ","); // 递归调用对象转json字符串方法解析元素
            }
            int length = json.length();
            if (length > 1) {
                // The list is non-empty, so the buffer ends with a comma; e.g. [1,2, becomes
                // [1,2].
                json.replace(length - 1, length, "]");// 替换最后个","为"]"
            }
            return json.toString(); // 返回json字符串
        }
    }

    /**
     * 解析出一个list
     *
     * @param str
     *            JSON字符串
     * @param c
     *            list类对象的类
     * @return list返回解析出对象的list 。字符串为空时返回null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> ArrayList<T> parseJsonStrToList(final String str,
                                                      final Class<T> c) {
        try {
            // Null, "null" and "" give a null list, while "[]" gives an empty list.
            ArrayList<T> list = null;
            if (null != str && !"null".equals(str) && !"".equals(str)) { // JSON字符串不为空
                list = new ArrayList<T>(); // 实例化列表
                JSONArray json = new JSONArray(str); // 声明json数组
                final int jlength = json.length();
                for (int i = 0; i < jlength; i++) {
                    // optString(i) gives the element's text: a nested object as JSON text, and a
                    // JSON null as "null".
                    String obj = json.optString(i);// 获取json中的一对象
                    if ((c == long.class) || (c == Long.class)) { // 若为长整型
                        // Non-numeric text throws NumberFormatException, rethrown below; e.g.
                        // "1.5" in a Long list fails.
                        list.add((T) Long.valueOf(Long.parseLong(obj)));// 转换成长整型
                    } else if ((c == double.class) || (c == Double.class)) // 若为双精度
                    {
                        list.add((T) Double.valueOf(Double.parseDouble(obj)));// 转换成双精度
                    } else if ((c == float.class) || (c == Float.class)) { // 若为浮点型
                        list.add((T) Float.valueOf(Float.parseFloat(obj)));// 转换成浮点型
                    } else if ((c == int.class) || (c == Integer.class)) { // 若为整型
                        list.add((T) Integer.valueOf(Integer.parseInt(obj)));// 转换成整型
                    } else if ((c == boolean.class) || (c == Boolean.class)) { // 若为布尔
                        // parseBoolean never throws: only "true", in any case, gives true, and
                        // anything else gives false.
                        list.add((T) Boolean.valueOf(Boolean.parseBoolean(obj)));// 转换成布尔
                    } else if (c == String.class) { // 若为字符型
                        list.add((T) (obj));// 添加到列表

                    }else { // 如果值为其他类型
                        // An element whose text is "null" or "" adds a null entry.
                        Object tmp = parseJsonStrToObject(obj, c);// 递归解析出实体
                        list.add((T) tmp);// 添加到列表
                    }
                }
            }
            return list;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns defValue when json is null, when key is empty, or when getString throws because the
     * key is missing.
     */
    public static String getString(JSONObject json, String key, String defValue) {
        String value = defValue;
        if (null != json && !TextUtils.isEmpty(key)) {
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Malformed JSON text prints its stack trace and gives defValue; the empty-key check is left
     * to the JSONObject overload.
     */
    public static String getString(String jsonStr, String key, String defValue) {
        String value = defValue;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                value = getString(json, key, defValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns null when the key is missing, when the value is not an array, or when json is null,
     * since every Exception is caught.
     */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray res = null;
        try {
            res = json.getJSONArray(key);
        } catch (Exception e) {
            AdLogUtil.Log().d(TAG, "getString. e " + e);
        }
        return res;
    }

    /**
     * Returns null on any failure, including a missing key or a null json.
     */
    public static String getString(JSONObject json, String key) {
        String res = null;
        try {
            res = json.getString(key);
        } catch (Exception e) {
            AdLogUtil.Log().d(TAG, "getString. e " + e);
        }
        return res;
    }

    /**
     * Returns -1 on failure, so a stored value of -1 cannot be told apart from a missing key.
     */
    public static int getInt(JSONObject json, String key) {
        int res = -1;
        try {
            res = json.getInt(key);
        } catch (Exception e) {
            AdLogUtil.Log().d(TAG, "getString. e " + e);
        }
        return res;
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The unchecked cast to E is erased, so the original Throwable is thrown as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), so the compiler
        // sees that the method exits.
        throw (E) thrown;
    }
}
