/*
 * Builds an object from JSON by reflection. fill creates the instance with its no-argument
 * constructor and sets each listed field from the key of the same name. toValue converts each
 * value by field type, recursing into lists and into nested objects typed by
 * ReflectionUtils.discoverType.
 */
package com.eltator.gamesdk.net.utilss.json;

import com.eltator.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.eltator.gamesdk.net.utilss.reflection.ReflectionUtils.TypeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtility {

	/**
	 * 把服务器返回的JSON串按类型信息转成实体，字段按名取值
	 */
	public static Object createStrongObjectFromJSON(TypeInfo info, String json) throws Exception {
		return fill(info, new JSONObject(json));
	}

	private static Object fill(TypeInfo info, JSONObject json) throws Exception {
		Constructor<?> constructor = info.type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object obj = constructor.newInstance();
		for (Field f : info.fields) {
			// A missing key and an explicit JSON null both leave the field at its Java default,
			// e.g. 0 for ret.
			if (!json.isNull(f.getName())) {
				f.set(obj, toValue(f.getType(), f.getGenericType(), json.get(f.getName())));
			}
		}
		return obj;
	}

	private static Object toValue(Class<?> type, Type genericType, Object value) throws Exception {
		if (type == String.class) {
			return value.toString();
		}
		// A Number is truncated by intValue, e.g. 3.9 gives 3; text is trimmed and parsed, so " 12
		// " gives 12, while non-numeric text throws NumberFormatException.
		if (type == int.class) {
			// 服务器有时把数字放在字符串里
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
		}
		if (List.class.isAssignableFrom(type)) {
			Class<?> itemType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(itemType, itemType, array.get(i)));
			}
			return list;
		}
		// Any other field type is read as a nested JSON object, so a boolean or long field here
		// meets a ClassCastException.
		return fill(ReflectionUtils.discoverType(type), (JSONObject) value);
	}
}
