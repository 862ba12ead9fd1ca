/*
 * Reflection helpers that list an object's own instance field names and read a field's value by
 * name, preferring a public getter.
 */
package framework.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 对象反射工具：把一个普通对象的字段当作请求参数。
 *
 */
public class ObjectInfo {

	/**
	 * 取对象类自身声明的字段名（跳过 static 和编译器生成的字段）。
	 */
	public static String[] getFiledName(Object o) {
		List<String> names = new ArrayList<String>();
		for (Field field : o.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			names.add(field.getName());
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * 按字段名取值：先用 getXxx()，没有时直接读字段；都没有时返回 null。
	 */
	public static Object getFieldValueByName(String fieldName, Object o)
			throws Exception {
		// Example: "memName" gives getMemName; an empty name throws from charAt(0).
		String getter = "get" + Character.toUpperCase(fieldName.charAt(0))
				+ fieldName.substring(1);
		try {
			// getMethod finds only public getters, inherited ones included, while the fallback
			// reads only fields declared on the object's own class.
			Method method = o.getClass().getMethod(getter);
			return method.invoke(o);
		} catch (NoSuchMethodException e) {
			// no getter: read the field itself
		}
		try {
			Field field = o.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(o);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
