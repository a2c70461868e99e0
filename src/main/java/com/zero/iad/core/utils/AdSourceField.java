/*
 * A marker annotation for fields. It is kept at runtime, so the marked fields can be found through
 * reflection.
 */
package com.zero.iad.core.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AdSourceField {
}
