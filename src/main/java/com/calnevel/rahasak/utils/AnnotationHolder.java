/*
 * Declares two marker annotations kept only in source, so compiled class files never carry them.
 */
package com.calnevel.rahasak.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class AnnotationHolder {


    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetained {

    }
}
