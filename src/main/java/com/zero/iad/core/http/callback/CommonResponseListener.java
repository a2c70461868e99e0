/*
 * Turns a text or byte response into a typed result E and posts it, together with the raw text, to
 * onRequestSuccess on the handler thread. Bytes are decoded as UTF-8 with any leading byte order
 * mark removed. parseResponse then reads E from the subclass's generic superclass: String passes
 * the text through, any other plain class is parsed from JSON, and other types give null.
 * Subclasses must supply a concrete type argument, as in new CommonResponseListener<Foo>() {...}.
 */
package com.zero.iad.core.http.callback;

import android.os.Looper;

import com.transsion.json.Tson;
import com.zero.iad.core.http.request.RequestBase;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CommonResponseListener<E> extends ResponseBaseListener {

    protected CommonResponseListener() {
        super();
    }


    protected CommonResponseListener(Looper looper) {
        super(looper);
    }

    @Override
    public void onServerRequestSuccess(int code, String response, RequestBase request) {
        parseResponse(code, response, request);
    }

    @Override
    public void onServerRequestSuccess(int code, byte[] bytes, RequestBase request) {

        String temp = null;
        try {
            // UTF-8 support is required of every Java runtime, so this catch does not fire in
            // practice.
            temp = getResponseString(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        parseResponse(code, temp, request);
    }

    public void parseResponse(int code, String response, RequestBase request) {
        try {

            // The type argument is read only when the runtime class's direct superclass is
            // parameterized, as with an anonymous new CommonResponseListener<Foo>(){}. Otherwise
            // the else branch is taken.
            Type superClass = getClass().getGenericSuperclass();
            if (superClass instanceof ParameterizedType) {
                Type[] parameters = ((ParameterizedType) superClass).getActualTypeArguments();
                Type type = parameters[0];
                final E result;
                if ("class java.lang.String".equals(type.toString())) {
                    result = (E) response;
                } else if (type instanceof Class) {
                    result = parseJson(response, (Class) type);
                } else {
                    // A parameterized E such as List<Foo> is not a Class, so the result is null
                    // while the raw text still reaches the callback as json.
                    result = null;
                }
                final String json = response;
                final int finalCode = code;
                final RequestBase finalRb = request;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRequestSuccess(finalCode, result, finalRb, json);
                    }
                });
            } else {
                // Thrown and then caught just below, so a missing type argument prints a stack
                // trace and no callback fires.
                throw new RuntimeException("Missing type parameter.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private E parseJson(String response, Class type) {
        try {
            // JSON errors are swallowed here and become a null result, so onRequestSuccess still
            // runs with the raw text.
            return (E) Tson.fromJson(response, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getResponseString(byte[] bytes, String charset) throws UnsupportedEncodingException {
        String temp = bytes == null ? null : new String(bytes, charset);

        // strip a leading byte order mark
        if (temp != null && temp.startsWith("\ufeff")) {
            temp = temp.substring(1);
        }

        return temp;
    }


    protected abstract void onRequestSuccess(int code, E response, RequestBase request, String msg);

}
