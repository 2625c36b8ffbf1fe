// Stand-in for xUtils 2 (com.lidroid.xutils): names the table an entity class is stored in.
// Without it DbUtils uses the class name with '.' replaced by '_'.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";
}
