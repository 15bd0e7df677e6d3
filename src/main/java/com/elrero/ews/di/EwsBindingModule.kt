/*
 * Declares an abstract Dagger module that contributes no bindings at all.
 */
package com.elrero.ews.di

import dagger.Module

@Module
abstract class EwsBindingModule
