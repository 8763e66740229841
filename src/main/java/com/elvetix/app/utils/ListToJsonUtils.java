/*
 * Maps WbhPostVo objects to and from org.json values by passing each one through Gson as a JSON
 * string, so field names follow Gson's rules for WbhPostVo.
 */
package com.elvetix.app.utils;

import com.elvetix.app.ui.model.WbhPostVo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the cached post list to and from JSON, one object per post with its String fields.
 */
public class ListToJsonUtils {
    /**
     * Gson instances are thread-safe, so one shared instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static List<WbhPostVo> jsonToList(JSONArray array) throws JSONException {
        List<WbhPostVo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Throws JSONException when an element is not an object; an empty array gives an empty
            // list.
            JSONObject object = array.getJSONObject(i);
            list.add(GSON.fromJson(object.toString(), WbhPostVo.class));
        }
        return list;
    }

    public static JSONArray listToJson(List<WbhPostVo> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (WbhPostVo vo : list) {
            array.put(new JSONObject(GSON.toJson(vo)));
        }
        return array;
    }
}
