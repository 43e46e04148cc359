package com.landator.commons;

import java.lang.annotation.Annotation;

public class AnnotationUtils {
	/**
	 * Checks if the class itself or any superclass has annotation.
	 * 
	 * @return The resolved annotation object. Otherwise it returns null.
	 */
	public static <A extends Annotation> A findAnnotation(Class<A> annotation, Class<?> klass) {
		// Only superclasses are searched, never interfaces, so an annotation declared only on an
		// interface is not found.
		A found = klass.getAnnotation(annotation);
		if (found != null) return found;
		// Recursion ends at Object, whose superclass is null; interfaces and primitive classes
		// also return null here.
		if (klass.getSuperclass() != null) return findAnnotation(annotation, klass
				.getSuperclass());
		return null;
	}
}
