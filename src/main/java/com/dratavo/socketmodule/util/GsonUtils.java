/*
 * Static JSON helpers over Gson, each creating a fresh Gson instance per call. Both jsonToBean
 * overloads catch any parse exception, print and log it, and return null. jsonToList and toJson
 * catch nothing, so their errors reach the caller.
 */
package com.dratavo.socketmodule.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    public static <T> T jsonToBean(String json, Class<T> cls) {
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();

            SocketLogUtils.log("解析报错-->"+e.getMessage());
        }
        return t;
    }

    /**
     * Parses to a tree and converts each element separately. An empty array gives an empty list,
     * and top-level JSON that is not an array makes getAsJsonArray throw IllegalStateException.
     */
    public static <T> List<T> jsonToList(String jsonStr, Class<T> cls) {
        List<T> mList = new ArrayList<>();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(jsonStr).getAsJsonArray();
        Gson gson = new Gson();
        for (JsonElement elem : array) {
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }

    /**
     * Type overload for generic targets, such as a List type obtained from Gson's TypeToken, which
     * a Class cannot express.
     */
    public static <T> T jsonToBean(String json, Type type) {
        Gson gson = new Gson();
        T t;
        try {
            t = gson.fromJson(json, type);
        } catch (Exception e) {
            t = null;
            e.printStackTrace();
            SocketLogUtils.log("解析报错-->"+e.getMessage());
        }
        return t;
    }

    public static String toJson(Object o) {
        Gson gson = new Gson();
        return gson.toJson(o);
    }


}
