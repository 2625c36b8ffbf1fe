// Stand-in for xUtils 2 (com.lidroid.xutils): marks the primary-key field of an entity. An int or
// long id is autoincremented when it is 0 on save. Without it DbUtils uses a field named id or _id.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
