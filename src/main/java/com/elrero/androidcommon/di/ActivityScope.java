package com.elrero.androidcommon.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * A scoping annotation to permit objects whose lifetime should conform to the life of least one activity can be stored.
 */
@Scope
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
