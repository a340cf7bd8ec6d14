/**
 * Stand-in for the xUtils 2 @ViewInject annotation (the library is not served): marks an
 * Activity field that ViewUtils.inject fills with findViewById(value).
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /**
     * xUtils also has parentId(); it is absent here.
     */
    int value();
}
