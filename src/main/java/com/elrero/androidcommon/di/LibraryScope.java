/*
 * Declares a runtime-retained scope annotation for Dagger bindings and components.
 */
package com.elrero.androidcommon.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface LibraryScope {

}
