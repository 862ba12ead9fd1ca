/*
 * Runtime field annotation naming the item class of a collection field; XMLDeserializer prefers it
 * over the generic type argument.
 */
package framework.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列表字段的元素类型：XMLDeserializer 把每个与字段同名的元素解析成该类型后加入列表。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ItemType {
	Class<?> value();
}
