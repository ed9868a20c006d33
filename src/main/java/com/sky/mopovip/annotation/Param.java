/*
 * Runtime-retained annotation with one required url string and no target restriction.
 */
package com.sky.mopovip.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Param {
    String url();
}
