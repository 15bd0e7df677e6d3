/*
 * Dagger module that supplies one shared CrlUtils per component.
 */
package com.elrero.core.security;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class CRLModule {

  @Provides
  @Singleton
  CrlUtils provideCrlUtils(){
    return new CrlUtils();
  }
}
