/*
 * Adapts AppModule.provideApp to Dagger's Factory interface: get() and the static provideApp both
 * call the module, and a null App is rejected with a NullPointerException carrying the
 * non-@Nullable message.
 */
package com.cymezo.idpicture.injection.module;

import com.cymezo.idpicture.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppFactory implements Factory<App> {
  private final AppModule module;

  public AppModule_ProvideAppFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public App get() {
    return provideApp(module);
  }

  public static AppModule_ProvideAppFactory create(AppModule module) {
    return new AppModule_ProvideAppFactory(module);
  }

  public static App provideApp(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
