/*
 * Dagger factory for MessageHelper. Its get() fetches the application Context and passes it to
 * EmailModule.provideMessageHelper, and checkNotNullFromProvides turns a null result into a
 * NullPointerException. The factory holds no instance, so the LibraryScope sharing of one
 * MessageHelper per component is applied by the component that wraps it.
 */
package com.android.email.di;

import android.content.Context;

import com.android.email.provider.MessageHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EmailModule_ProvideMessageHelperFactory implements Factory<MessageHelper> {
  private final EmailModule module;

  private final Provider<Context> contextProvider;

  public EmailModule_ProvideMessageHelperFactory(EmailModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MessageHelper get() {
    return provideMessageHelper(module, contextProvider.get());
  }

  public static EmailModule_ProvideMessageHelperFactory create(EmailModule module,
      Provider<Context> contextProvider) {
    return new EmailModule_ProvideMessageHelperFactory(module, contextProvider);
  }

  public static MessageHelper provideMessageHelper(EmailModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideMessageHelper(context));
  }
}
