package com.ixvivel.mobile_gczjjc.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Turns the server's JSON text into beans. */
public class JsonParse {
	private static final Gson GSON = new Gson();

	/** The parsed object, or null when the text is null, empty or does not parse. */
	public static <T> T toObject(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
