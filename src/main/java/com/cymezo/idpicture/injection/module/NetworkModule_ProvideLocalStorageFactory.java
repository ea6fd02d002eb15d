/*
 * Factory<LocalStorage> that fetches the Context on each get() and hands it to
 * NetworkModule.provideLocalStorage, which builds a new LocalStorage on every call; the
 * DoubleCheck wrapper in DaggerAppComponent makes all activities share one. The Context provider
 * supplies the App object, so the storage is tied to the application context and not to an
 * activity.
 */
package com.cymezo.idpicture.injection.module;

import android.content.Context;

import com.cymezo.idpicture.util.LocalStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideLocalStorageFactory implements Factory<LocalStorage> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideLocalStorageFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalStorage get() {
    return provideLocalStorage(module, contextProvider.get());
  }

  public static NetworkModule_ProvideLocalStorageFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideLocalStorageFactory(module, contextProvider);
  }

  public static LocalStorage provideLocalStorage(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideLocalStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
