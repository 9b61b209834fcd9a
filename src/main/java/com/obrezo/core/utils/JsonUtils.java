/*
 * Serializes objects to JSON with Jackson, building a new ObjectMapper on each call. A null
 * pattern keeps Jackson's default of numeric timestamps for dates.
 */
package com.obrezo.core.utils;

import java.text.SimpleDateFormat;
import java.util.List;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 转换，datePattern 为空时用默认的日期格式
 */
public class JsonUtils {

	public static String converJsonStr(Object obj, String datePattern) {
		ObjectMapper mapper = new ObjectMapper();
		if (datePattern != null) {
			mapper.setDateFormat(new SimpleDateFormat(datePattern));
		}
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	public static String converJsonList(List<?> list, String datePattern) {
		// A null list gives "[]" rather than "null".
		return list == null ? "[]" : converJsonStr(list, datePattern);
	}
}
