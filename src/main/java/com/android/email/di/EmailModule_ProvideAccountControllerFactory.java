/*
 * Dagger factory that builds an AccountController by reading the application Context from its
 * provider and passing it to EmailModule.provideAccountController. The static
 * provideAccountController rejects a null result through checkNotNullFromProvides. The factory
 * keeps no instance itself, so single-instance scoping is applied around it by the component.
 */
package com.android.email.di;

import android.content.Context;

import com.android.email.AccountController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EmailModule_ProvideAccountControllerFactory implements Factory<AccountController> {
  private final EmailModule module;

  private final Provider<Context> contextProvider;

  public EmailModule_ProvideAccountControllerFactory(EmailModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountController get() {
    return provideAccountController(module, contextProvider.get());
  }

  public static EmailModule_ProvideAccountControllerFactory create(EmailModule module,
      Provider<Context> contextProvider) {
    return new EmailModule_ProvideAccountControllerFactory(module, contextProvider);
  }

  public static AccountController provideAccountController(EmailModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountController(context));
  }
}
