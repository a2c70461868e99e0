/*
 * A field annotation kept at runtime, so reflection can read it. Its value defaults to
 * "TranssionObject".
 */
package com.zero.iad.core.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TranssionObject {

  String value() default "TranssionObject";
}
