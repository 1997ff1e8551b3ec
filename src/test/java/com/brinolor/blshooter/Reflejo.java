/*
 * Both accessors resolve the field through campo. It takes a Class for a static field or an
 * instance for an instance field. Reflection failures are turned into AssertionError, so a wrong
 * field name fails the test.
 */
package com.brinolor.blshooter;

import java.lang.reflect.Field;

/** Reads and sets the private fields that the tests look at, on an object or a class. */
final class Reflejo {

	private Reflejo() {
	}

	@SuppressWarnings("unchecked")
	static <T> T leer(Object objeto, String nombre) {
		try {
			// The cast is unchecked, so a wrong type argument fails with ClassCastException where
			// the result is assigned.
			return (T) campo(objeto, nombre).get(objeto instanceof Class ? null : objeto);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void escribir(Object objeto, String nombre, Object valor) {
		try {
			campo(objeto, nombre).set(objeto instanceof Class ? null : objeto, valor);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field campo(Object objeto, String nombre) throws NoSuchFieldException {
		Class<?> clase = objeto instanceof Class ? (Class<?>) objeto : objeto.getClass();
		// getDeclaredField finds only fields declared in that exact class, not inherited ones.
		Field f = clase.getDeclaredField(nombre);
		f.setAccessible(true);
		return f;
	}
}
