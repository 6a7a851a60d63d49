package com.ixvivel.mobile_gczjjc.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Json解析的工具类
 * 
 */
public class JsonTools {
	/**
	 * 将需要传的参数拼接成Json
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static String toJsonString(String key, Object value) {
		// Wraps one pair as a JSON object: ("id", 5) gives {"id":5}. Gson drops null values by
		// default, so a null value gives {}.
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		String jsonStr = gson.toJson(map);
		return jsonStr;
	}

	/**
	 * 将需要拼接的Map转化为Json
	 * 
	 * @param mapParams
	 * @return
	 */
	public static String toJsonString(Object mapParams) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(mapParams);
		return jsonStr;
	}

	/**
	 * 将Json串转化为单个实体对象
	 * 
	 * @param str
	 * @param clazz
	 * @return
	 */
	public static <T> T fromJson(String str, Class<T> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(str, clazz);
	}

	/**
	 * 将Json串转化为实体对象数组
	 * 
	 * @param str
	 * @param clazz
	 * @return
	 */
	public static <T> ArrayList<T> jsonToArrayList(String str, Class<T> clazz) {
		// Parses to JsonObject first, then converts each with clazz, because the erased T can't go
		// into a TypeToken. Every element must be a JSON object.
		Type type = new TypeToken<ArrayList<JsonObject>>() {
		}.getType();
		ArrayList<JsonObject> jsonObjects = new Gson().fromJson(str, type);

		ArrayList<T> arrayList = new ArrayList<>();
		// An empty string or JSON null parses to null and gives an empty list.
		if (jsonObjects == null) {
			return arrayList;
		}
		for (JsonObject jsonObject : jsonObjects) {
			arrayList.add(new Gson().fromJson(jsonObject, clazz));
		}
		return arrayList;
	}
}
