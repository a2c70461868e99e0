/*
 * Lets Room keep an ArrayList of NetWork in one text column by turning it into Gson JSON and back;
 * null input in either direction gives null output.
 */
package com.zero.mediation.db;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zero.mediation.bean.NetWork;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class NetWorkConverter implements Serializable {
    @TypeConverter
    public String fromNetWorkList(ArrayList<NetWork> networks) {
        if (networks == null) {
            return null;
        }
        Gson gson = new Gson();
        String json = gson.toJson(networks);
        return json;
    }

    @TypeConverter
    public ArrayList<NetWork> toNetWorkList(String JSonData) {
        if (JSonData == null) {
            return null;
        }
        Gson gson = new Gson();
        // The TypeToken keeps the element type past erasure, so Gson builds NetWork objects rather
        // than generic maps.
        Type type = new TypeToken<ArrayList<NetWork>>() {
        }.getType();
        ArrayList<NetWork> netWorks = gson.fromJson(JSonData, type);
        return netWorks;
    }
}
