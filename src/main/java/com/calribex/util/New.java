/*
 * Two helpers: a typed empty ArrayList factory, and a Gson parse that returns null instead of
 * throwing on malformed JSON.
 */
package com.calribex.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class New {
	private static final Gson GSON = new Gson();

	public static <T> List<T> list() {
		return new ArrayList<T>();
	}

	/** json 转成 clazz 对象, 不能解析时为 null */
	public static <T> T parse(String json, Class<T> clazz) {
		try {
			// Gson's fromJson also returns null for null or empty input, so null can mean either
			// empty or malformed.
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
