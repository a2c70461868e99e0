/*
 * Copies a bundled city database from a raw resource into the app's database directory on first
 * use, and wraps ContentResolver queries so that a failure yields a null cursor instead of an
 * exception. Instances hold the context and its resolver. The query overloads all funnel into the
 * four-argument form, and closeCursor and isCursorEmpty let callers treat a null cursor like an
 * empty one.
 */
package com.velsatec.weathers.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.velsatec.weathers.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataHelper {
    public static final String DATA = Environment.getDataDirectory().getPath();
    public static final String PACKAGE = "com.freeme.weather";
    public static final String SORT_ORDER_BY_CITY_CODE = "city_code" + " ASC";
    public static final String SORT_ORDER_SORT_NUMBER = "sort" + " ASC";
    public static final String SORT_ORDER_WEATHER_DATE = "date" + " ASC";
    public static final String SEPARATOR = "/";
    public static final String DATABASE = "databases";
    public static final String DATABASE_NAME = "weather.db";
    public static final String DATABASE_PATH = DATA + DATA + SEPARATOR + PACKAGE + SEPARATOR + DATABASE + SEPARATOR;
    public Context mContext;
    public ContentResolver mContentResolver;

    public DataHelper(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * Synchronized so that two callers cannot copy the file at the same time. Returns 1 when the
     * file already exists or the copy succeeds, and 0 when the output file cannot be opened. After
     * a read or write error it deletes the partial file and returns -1.
     */
    public static synchronized int init(Context context) {
        String path = DATABASE_PATH + DATABASE_NAME;
        File f = new File(path);
        if (!f.exists()) {
            InputStream is = null;
            File rs = new File(DATABASE_PATH);
            if (!rs.exists()) {
                // mkdir creates only the last folder of the path, so the parent directories must
                // already exist.
                rs.mkdir();
            }
            FileOutputStream fos = null;
            try {
                is = context.getResources().openRawResource(R.raw.defaultcityinfo);
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[2048];
                int count = 0;
                // read returns -1 at the end of the stream, which ends the loop; a 5000-byte
                // resource is written as 2048, 2048 and 904 bytes.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
                f.delete();
                return -1;
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 1;
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public Cursor getCursorWidthCondition(Uri uri) {
        return getCursorWidthCondition(uri, null, null, null);
    }

    public Cursor getCursorWidthCondition(Uri uri, String[] projection) {
        return getCursorWidthCondition(uri, projection, null, null);
    }

    public Cursor getCursorWidthCondition(Uri uri, String[] projection, String selection) {
        return getCursorWidthCondition(uri, projection, selection, null);
    }

    /**
     * Any exception from the provider is logged and turned into a null result, so callers must
     * check for null.
     */
    public Cursor getCursorWidthCondition(Uri uri, String[] projection, String selection, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection, null, sortOrder);
        } catch (Exception e) {
            cursor = null;
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Treats a null cursor and one with no rows the same, matching what the query wrapper returns
     * on failure.
     */
    public boolean isCursorEmpty(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return true;
        }
        return false;
    }

}
