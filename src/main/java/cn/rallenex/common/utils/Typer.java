package cn.rallenex.common.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type from an anonymous subclass: new Typer&lt;List&lt;X&gt;&gt;() {}.type
 */
public abstract class Typer<T> {

	public final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
}
