/*
 * Method marker kept in class files but not readable through runtime reflection; it declares no
 * elements.
 */
package com.teldetro.gamesdk.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Fetch {

}
