/*
 * Gson serializer and deserializer for Date, offered as one shared instance. Dates are written
 * with the full pattern and read from full or date-only text. Each call makes its own
 * SimpleDateFormat, so the shared instance holds no formatter state. Both directions use the
 * default time zone.
 */
package com.am.tutu.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 与服务器交换数据时的日期格式 yyyy-MM-dd HH:mm:ss（也接受 yyyy-MM-dd'T'HH:mm:ss 和 yyyy-MM-dd）
 */
public class GsonDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
	public static final GsonDateAdapter instance = new GsonDateAdapter();

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(src));
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// A T between date and time becomes a space; then a length over 10 picks the full pattern,
		// and exactly 10 picks the date-only pattern.
		String text = json.getAsString().replace('T', ' ');
		try {
			return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
		} catch (ParseException e) {
			// The failing text becomes the exception's message.
			throw new JsonParseException(text, e);
		}
	}
}
