/*
 * Adapts AppModule.provideContext to a Factory<Context> that DaggerAppComponent wraps in
 * DoubleCheck. Each get() asks the module again, and a null result throws NullPointerException
 * instead of being injected.
 */
package com.cymezo.idpicture.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideContextFactory implements Factory<Context>  {
  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static AppModule_ProvideContextFactory create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }

  /**
   * The static form lets a caller get the context from a module instance without first building a
   * factory.
   */
  public static Context provideContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
