/*
 * Converts objects to JSON text with Gson and back, including a JSON array into a list of one
 * element type.
 */
package com.syvolin.ocrlibrary;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class ArrayGson {

    /**
     * Any parse or mapping failure prints its stack trace and returns null.
     */
    public  <T> T fromJson(String json,Class<T> tClass){
        try {
            Gson gs = new Gson();
            return gs.fromJson(json ,tClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJson(Object o){
        Gson gs = new Gson();
        return gs.toJson(o);
    }

    /**
     * Each array element is mapped to tClass on its own. Any failure, including input that is not
     * an array, returns null without logging.
     */
    public <T> ArrayList<T>  fromJsonList(String json, Class<T> tClass) {
        try {
            ArrayList<T> mList = new ArrayList<T>();
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                mList.add(new Gson().fromJson(elem, tClass));
            }
            return mList;
        } catch (Exception e) {
            return null;
        }
    }
}
