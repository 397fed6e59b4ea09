/*
 * Collects every non-static field of a class and its superclasses up to Object, made accessible,
 * so that values can be set by field name.
 */
package com.eltator.gamesdk.net.utilss.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectionUtils {

	/**
	 * 类型信息：要创建的类，及可由JSON按名填充的字段（含父类字段）
	 */
	public static class TypeInfo {
		public final Class<?> type;
		public final List<Field> fields = new ArrayList<Field>();

		TypeInfo(Class<?> type) {
			this.type = type;
		}
	}

	public static TypeInfo discoverType(Class<?> cls) {
		TypeInfo info = new TypeInfo(cls);
		// The subclass is walked first, so its fields come before inherited ones; a name declared
		// in both is listed twice.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					info.fields.add(f);
				}
			}
		}
		return info;
	}
}
