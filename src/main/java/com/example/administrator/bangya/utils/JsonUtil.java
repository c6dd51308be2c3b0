/*
 * Wraps one shared Gson instance for object conversion and uses its own tree walk, toPlain, when
 * the target is a Map, List or Object, so callers get plain collections with numbers kept as text.
 * parser and parserToList catch failures and return null or an empty list instead of throwing.
 */
package com.example.administrator.bangya.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 与对象互转（Gson）。解析成 Map、List 或 Object 时得到 LinkedHashMap / ArrayList，
 * 数字保留原文本（"12" 而不是 12.0），布尔为 Boolean。空串、null 或解析失败返回 null。
 */
public class JsonUtil {
    /**
     * HTML escaping is off so characters like < and = stay literal, null fields are written out,
     * and org.json values are written as their JSON content rather than their inner fields.
     */
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .registerTypeHierarchyAdapter(JSONObject.class,
                    (JsonSerializer<JSONObject>) (src, t, c) -> JsonParser.parseString(src.toString()))
            .registerTypeHierarchyAdapter(JSONArray.class,
                    (JsonSerializer<JSONArray>) (src, t, c) -> JsonParser.parseString(src.toString()))
            .create();

    @SuppressWarnings("unchecked")
    public static <T> T parser(String json, Class<T> cls) {
        if (json == null || json.trim().equals("")) {
            return null;
        }
        try {
            // Example: {"a":12,"b":true} parsed as Map gives {a="12", b=true}.
            if (Map.class.isAssignableFrom(cls) || List.class.isAssignableFrom(cls) || cls == Object.class) {
                Object o = toPlain(JsonParser.parseString(json));
                // The tree is returned only if it fits the class: "[1]" asked for as Map, or any
                // object asked for as TreeMap, gives null.
                return cls.isInstance(o) ? (T) o : null;
            }
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String objectToString(Object obj) {
        // Gson writes a null argument as the text "null".
        return GSON.toJson(obj);
    }

    /** JSON 数组文本转成字符串列表；不是数组时返回空列表。 */
    public static List<String> parserToList(String json) {
        List<String> list = new ArrayList<>();
        if (json == null || json.trim().equals("")) {
            return list;
        }
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) {
                    // Example: ["a",1,{"x":2},null] gives "a", "1", "{\"x\":2}" and null.
                    list.add(item.isJsonNull() ? null : item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static Object toPlain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) {
                map.put(en.getKey(), toPlain(en.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) {
                list.add(toPlain(item));
            }
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        // Numbers come back as strings, so 12 stays "12" instead of becoming 12.0.
        return p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
    }
}
