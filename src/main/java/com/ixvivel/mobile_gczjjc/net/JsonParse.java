package com.ixvivel.mobile_gczjjc.net;

import com.google.gson.JsonParseException;
import com.ixvivel.mobile_gczjjc.util.JsonTools;

/** Turns the server's JSON text into beans. */
public class JsonParse {
	/** The parsed object, or null when the text is null, empty or does not parse. */
	public static <T> T toObject(String json, Class<T> clazz) {
		try {
			return JsonTools.fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
