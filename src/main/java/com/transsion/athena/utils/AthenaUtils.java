/*
 * Static helpers for the Athena code: a random id generator, a GMT offset formatter for the
 * device's default time zone, a blocking HTTP POST that reports each stage to the step callback
 * from Config, and checks of WIFI and mobile-data state through ConnectivityManager. Every helper
 * logs through the shared LOG instance and catches its own failures, returning a fallback value
 * ("" or a boolean) instead of throwing. getCurrentTimeZone passes the raw offset to
 * createGmtOffsetString, which relies on appendNumber for zero padding.
 */
package com.transsion.athena.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.transsion.athena.data.Config;
import com.transsion.athena.data.StepCallBack;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.log.ObjectLogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 其他工具类
 *
 */
public class AthenaUtils {

    /**
     * Shared logger under the global tag "Athena"; every method here writes its errors and status
     * lines through it.
     */
    public static ObjectLogUtils LOG = new ObjectLogUtils.Builder()
            .setGlobalTag("Athena")
            .setLogHeadSwitch(true)
            .setBorderSwitch(false)
            .create();


    /**
     * 产生UUID
     * @return UUID
     */
    public static String genUUid() {
        String uuid = null;
        try {
            // The normal path yields standard UUID text in 8-4-4-4-12 hex groups.
            uuid = UUID.randomUUID().toString();
        } catch (Exception e) {
            LOG.e(Log.getStackTraceString(e));
            // Fallback when UUID generation throws: the decimal hash code of GAID + Android ID +
            // current millis, so it can be negative and is much shorter than a UUID.
            String rs = DeviceInfo.getGAId()+ DeviceInfo.getAndroidID() + System.currentTimeMillis();
            uuid = String.valueOf(rs.hashCode());
        }
        return uuid;
    }

    /**
     * 获取时区, 格式：GMT[+|-]xx:xx
     * @return 时区
     */
    public static String getCurrentTimeZone() {
        // Stays "" if reading the zone or formatting throws, so callers must accept an empty
        // result.
        String timeZone = "";
        try{
            TimeZone tz = TimeZone.getDefault();
            // getRawOffset is the standard-time offset, so daylight saving is not reflected; for
            // example, 19800000 ms becomes "GMT+05:30".
            int rawOffset = tz.getRawOffset();
            timeZone = createGmtOffsetString(true,true, rawOffset);
        }catch (Throwable e){
            LOG.e(Log.getStackTraceString(e));
        }
        return timeZone;
    }

    /**
     * Formats a millisecond offset as [GMT]±HH[:]MM; for example, -18000000 with both flags gives
     * "GMT-05:00", and with both flags false gives "-0500".
     */
    public static String createGmtOffsetString(boolean includeGmtPrefix,
                                                boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division truncates toward zero, so leftover seconds are dropped before the sign
        // is split off.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        // The sign is taken out and the magnitude made positive so the hour and minute parts are
        // never negative; a zero offset prints as "+00:00".
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmtPrefix) {
            builder.append("GMT");
        }
        builder.append(sign);
        // Hours are offsetMinutes / 60 and minutes are the remainder; for example, 330 minutes
        // gives hours 5 and minutes 30.
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads value with zeros to count digits, so 5 with count 2 gives "05"; a value that
     * already has count digits or more gets no padding.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    /**
     * Post
     * @param connectUrl url
     * @param jsonBody jsonBody
     * @return response
     */
    public static String doPost(String connectUrl, String jsonBody){
        // A null body is sent as empty, with Content-Length 0; the log line further down still
        // prints the original null.
        String body = jsonBody!=null ? jsonBody : "";
        // The step callback hears the target URL first, then the response code, then either the
        // body or the error message, all as step 0.
        Config.getStepCallBack().step(0, StepCallBack.STEP_GET_CONFIG, "url:"+connectUrl);
        HttpURLConnection urlConn=null;
        StringBuilder builder = new StringBuilder();
        try{
            urlConn=(HttpURLConnection)new URL(connectUrl).openConnection();
            urlConn.setRequestProperty("accept", "*/*");
            urlConn.setRequestProperty("connection", "Keep-Alive");
            // Content-Length is the UTF-8 byte count of the body, not its character count.
            urlConn.setRequestProperty("Content-Length", String.valueOf(body.getBytes("UTF-8").length));
            urlConn.setRequestMethod("POST");
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);

            // The body is written and the stream closed before getResponseCode waits for the
            // reply; both are bounded by the 10-second timeouts set above.
            PrintWriter out = new PrintWriter(urlConn.getOutputStream());
            out.write(body);
            out.flush();
            out.close();

            int code=urlConn.getResponseCode();
            LOG.i("url:"+connectUrl+" code:"+code+" Post Data:"+jsonBody);
            Config.getStepCallBack().step(0, StepCallBack.STEP_GET_CONFIG_RESULT, "url:"+connectUrl+" code:"+code);
            // Any status other than 200, including other 2xx codes, leaves the builder empty, so
            // the caller gets "".
            if(code==HttpURLConnection.HTTP_OK){
                InputStream in=urlConn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
                String line;
                // readLine strips line breaks, so a multi-line response comes back joined into one
                // line.
                while((line=reader.readLine())!=null) {
                    builder.append(line);
                }
                LOG.i("config:"+builder);
                Config.getStepCallBack().step(0, StepCallBack.STEP_GET_CONFIG_CONTENT, "url:config:"+builder);
                reader.close();
                in.close();
            }
        }catch(Throwable e){
            // Any failure, such as a timeout or a malformed URL, is logged and reported as
            // STEP_GET_CONFIG_ERROR; whatever was appended before the failure is still returned.
            LOG.i("url:"+connectUrl+" exception:"+e.getMessage());
            LOG.e(Log.getStackTraceString(e));
            Config.getStepCallBack().step(0, StepCallBack.STEP_GET_CONFIG_ERROR, "Config Error:"+e.getMessage());
        }finally {
            // Disconnect runs on success and failure alike.
            if(urlConn!=null) urlConn.disconnect();
        }
        return builder.toString();
    }

    /**
     * 检测WIFI是否连接
     * @param context 上下文
     * @return true:已连接, false:未连接
     */
    public static boolean isWifi(Context context){
        boolean isWifi = false;
        ConnectivityManager manager = null;
        try{
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }catch (Exception e){
            LOG.e(Log.getStackTraceString(e));
        }
        // Returns false when the manager can't be obtained (for example, a null context makes
        // getSystemService throw) or when the device reports no WIFI network info.
        if(manager == null){
            return false;
        }
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(networkInfo == null){
            return false;
        }
        // Only isConnected is checked, so a WIFI network that exists but is not yet connected
        // gives false.
        isWifi = networkInfo.isConnected();
        return isWifi;
    }

    /**
     * 判断移动数据开关是否打开
     *
     * @param context Context
     * @return true已打开 , false未打开
     */
    public static boolean isDataConnected(Context context) {
        // Starts true, so a missing manager on the old path or an exception on either path leaves
        // the answer as connected; on API 21+ a sum the switch does not handle keeps it too.
        boolean result = true;
        // Below API 21 the per-type getNetworkInfo calls are used; from 21 on, each network from
        // getAllNetworks is inspected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LOG.i("API level 小于21");
            // 这里的就是获取WIFI的连接的管理者
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // The first three branches require both infos to be non-null; if either is
                    // null, the final branch gives false even when the other is connected.
                    if (wifi != null && mobile != null
                            && wifi.isConnected() && mobile.isConnected()) {
                        LOG.i("WIFI已连接,移动数据已连接");
                        result = true;
                    } else if (wifi != null && mobile != null
                            && wifi.isConnected() && !mobile.isConnected()) {
                        LOG.i("WIFI已连接,移动数据已断开");
                        result = true;
                    } else if (wifi != null && mobile != null
                            && !wifi.isConnected() && mobile.isConnected()) {
                        LOG.i("WIFI已断开,移动数据已连接");
                        result = true;
                    } else {
                        LOG.i("WIFI已断开,移动数据已断开");
                        result = false;
                    }
                } else {
                    // No ConnectivityManager counts as connected here, while the API 21+ path
                    // below gives false in that case.
                    result = true;
                }
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
                result = true;
            }
        } else {
            LOG.i("API level 大于21");
            // 这里的就是获取WIFI的连接的管理者
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = null;
                if(cm!=null) {
                    networks = cm.getAllNetworks();
                }
                NetworkInfo netWorkInfo;
                if (cm != null&&networks!=null) {
                    int count = 0;
                    // Each network adds a weight by type: 1 for a disconnected mobile network, 2
                    // for a connected one, and 4 for any WIFI network whether connected or not,
                    // while other types add nothing; for example, a single connected mobile
                    // network sums to 2, giving true.
                    for (int i = 0, length = networks.length; i < length; i++) {
                        netWorkInfo = cm.getNetworkInfo(networks[i]);
                        if (netWorkInfo != null) {
                            if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                                    && !netWorkInfo.isConnected()) {
                                count += 1;
                            }
                            if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                                    && netWorkInfo.isConnected()) {
                                count += 2;
                            }
                            if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                count += 4;
                            }
                        }
                    }

                    // Sums 0, 1, 2, 4 and 5 are decided here. Any other sum, such as 3 or 6, falls to
                    // default and keeps the initial true.
                    switch (count) {
                        case 0:
                        case 1:
                            LOG.i("WIFI已断开,移动数据已断开");
                            result = false;
                            break;

                        case 2:
                            LOG.i("WIFI已断开,移动数据已连接");
                            result = true;
                            break;

                        case 4:
                            LOG.i("WIFI已连接,移动数据已断开");
                            result = true;
                            break;

                        case 5:
                            LOG.i("WIFI已连接,移动数据已连接");
                            result = true;
                            break;

                        default:
                            break;
                    }
                } else {
                    // A null manager or null network list gives false on this path.
                    result = false;
                }
            } catch (Exception e) {
                // An exception here leaves result at its initial true.
                LOG.e(Log.getStackTraceString(e));
            }
        }
        return result;
    }

    public static long getHashCode() {
        // A value in 0..99 taken from the current millisecond clock; it depends only on the time
        // of the call.
        return System.currentTimeMillis() % 100;
    }

}
