/*
 * Maps an XML document onto a bean by reflection, using a pull parser. deserialize moves to the
 * root start tag, creates the requested type and calls readBean, which visits the bean element's
 * direct children and matches each one by name through findField. readValue turns a child into
 * text, into a scalar via toScalar, or into a nested bean by calling readBean again. Each helper
 * leaves the parser on the end tag of the element it was given, which keeps every depth check
 * aligned.
 */
package framework.util.xml;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * XML 反序列化<br>
 * 根元素（名字不限）对应传入的类；子元素按名字对应同名字段：
 * <ul>
 * <li>String 和数字字段取元素文本（空元素为 ""，缺少的元素保持原值，数字格式不对时忽略）；</li>
 * <li>其他类型的字段按其类的字段递归解析；</li>
 * <li>List 字段：每个同名元素解析成 {@link ItemType} 指定的类型（没有注解时用泛型参数）并追加；</li>
 * <li>没有对应字段的元素连同子元素一起跳过。</li>
 * </ul>
 * 解析失败时返回 null。单例不保存解析状态，可以在多个线程里同时使用。
 */
public class XMLDeserializer {
	private static final String TAG = "XMLDeserializer";

	private static final XMLDeserializer instance = new XMLDeserializer();

	private XMLDeserializer() {
	}

	public static XMLDeserializer getInstance() {
		return instance;
	}

	public <T> T deserialize(InputStream in, Class<T> type) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// null lets the parser take the encoding from the XML declaration (UTF-8 by default).
			parser.setInput(in, null);
			int event = parser.next();
			// Events before the first element are passed over; a document with no element gives
			// null.
			while (event != XmlPullParser.START_TAG) {
				if (event == XmlPullParser.END_DOCUMENT) {
					return null;
				}
				event = parser.next();
			}
			// A missing no-argument constructor or any parse error below ends in the catch, so the
			// caller gets null rather than a half-filled bean.
			T bean = type.getDeclaredConstructor().newInstance();
			readBean(parser, bean);
			return bean;
		} catch (Exception e) {
			Log.e(TAG, "cannot deserialize " + type.getName(), e);
			return null;
		}
	}

	/**
	 * The parser stands on the start tag of the bean's element; on return it stands on its end tag.
	 */
	private void readBean(XmlPullParser parser, Object bean) throws Exception {
		// An end tag at this depth closes the bean; deeper end tags belong to children already
		// consumed.
		int depth = parser.getDepth();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
			if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				return;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			Field field = findField(bean.getClass(), parser.getName());
			if (field == null) {
				skip(parser);
			} else if (Collection.class.isAssignableFrom(field.getType())) {
				// Each element named like the list field adds one item: two <tags> elements on a
				// List<String> field named tags append two strings to whatever the list already
				// holds.
				@SuppressWarnings("unchecked")
				Collection<Object> list = (Collection<Object>) field.get(bean);
				if (list == null) {
					list = new ArrayList<Object>();
					// The ArrayList must fit the field's declared type, or field.set throws and
					// the whole parse gives null.
					field.set(bean, list);
				}
				Class<?> itemType = itemType(field);
				Object item = readValue(parser, itemType);
				if (item != null) {
					list.add(item);
				}
			} else {
				Object value = readValue(parser, field.getType());
				if (value != null) {
					field.set(bean, value);
				}
			}
		}
	}

	/**
	 * Reads the current element as the given type; null when a number or flag does not parse.
	 */
	private Object readValue(XmlPullParser parser, Class<?> type) throws Exception {
		if (type == String.class || type == Object.class) {
			return readText(parser);
		}
		// char, byte and Byte also match here, but toScalar has no branch for them, so their
		// elements are read and dropped.
		if (type.isPrimitive() || Number.class.isAssignableFrom(type)
				|| type == Boolean.class) {
			return toScalar(readText(parser), type);
		}
		Object bean = type.getDeclaredConstructor().newInstance();
		readBean(parser, bean);
		return bean;
	}

	private Object toScalar(String text, Class<?> type) {
		try {
			if (type == int.class || type == Integer.class) {
				return Integer.valueOf(text);
			} else if (type == long.class || type == Long.class) {
				return Long.valueOf(text);
			} else if (type == double.class || type == Double.class) {
				return Double.valueOf(text);
			} else if (type == float.class || type == Float.class) {
				return Float.valueOf(text);
			} else if (type == short.class || type == Short.class) {
				return Short.valueOf(text);
			} else if (type == boolean.class || type == Boolean.class) {
				// "1" and "true" in any letter case give true, and any other text gives false;
				// this branch never fails.
				return "1".equals(text) || Boolean.parseBoolean(text);
			}
		} catch (NumberFormatException e) {
			// a bad number leaves the field as it was
		}
		return null;
	}

	/**
	 * The element's text, child elements skipped, trimmed.
	 */
	private String readText(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		StringBuilder text = new StringBuilder();
		// Nested elements are skipped, so only direct text counts: <a>x<b>y</b>z</a> gives "xz".
		int depth = parser.getDepth();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				skip(parser);
			} else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				return text.toString().trim();
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}

	/**
	 * Skips the element the parser stands on, with everything inside it.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		// Starts at 1 for the start tag the parser already stands on, and stops right after its
		// matching end tag.
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}

	/**
	 * The instance field of that name, declared on the class or a superclass.
	 */
	private Field findField(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				int mod = field.getModifiers();
				// A static or final match ends the search with null rather than looking further
				// up.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					return null;
				}
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private Class<?> itemType(Field field) {
		ItemType itemType = field.getAnnotation(ItemType.class);
		if (itemType != null) {
			return itemType.value();
		}
		Type generic = field.getGenericType();
		if (generic instanceof ParameterizedType) {
			// List<String> gives String; a wildcard or type variable is not a Class and falls
			// through to String.
			Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
			if (arg instanceof Class) {
				return (Class<?>) arg;
			}
		}
		return String.class;
	}
}
