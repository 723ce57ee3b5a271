/*
 * Stands in for xUtils 2's @Transient (com.lidroid.xutils.db.annotation.Transient): a field marked
 * with it gets no column in the entity's table.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Transient {
}
