/*
 * Wraps java.net URL encoding and decoding in UTF-8, returning an empty string for null or empty
 * input and on any failure instead of throwing.
 */
package com.transsion.core.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlEncodeUtil {

    private static String TAG="UrlEncodeUtil";

    public static String toURLEncoded(String str)
    {
        String strRet ="";
        if(null == str||str.equals(""))
        {
            return strRet;
        }
        try {
            // The string becomes bytes in the platform default charset and is rebuilt as UTF-8,
            // which leaves it unchanged where the default is UTF-8; for example, "a b&c" becomes
            // "a+b%26c".
            strRet=URLEncoder.encode(new String(str.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    public static String toURLDecoded(String str)
    {
        String strRet ="";
        if(null == str||str.equals(""))
        {
            return strRet;
        }
        try {
            // Reverses the encoding, so "a+b%26c" gives "a b&c"; a malformed escape such as a lone
            // "%" throws, and the empty result is returned.
            strRet=URLDecoder.decode(new String(str.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }



}
