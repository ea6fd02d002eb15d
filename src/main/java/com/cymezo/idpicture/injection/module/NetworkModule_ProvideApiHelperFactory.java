/*
 * Creates the AccountManager binding for DaggerAppComponent: get() pulls the NetworkService from
 * its provider and passes it to NetworkModule.provideApiHelper. Because the service is fetched on
 * every get(), the first AccountManager request also builds the Retrofit chain behind
 * NetworkService if nothing else has built it yet.
 */
package com.cymezo.idpicture.injection.module;

import com.cymezo.idpicture.http.NetworkService;
import com.cymezo.idpicture.util.AccountManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideApiHelperFactory implements Factory<AccountManager> {
  private final NetworkModule module;

  private final Provider<NetworkService> networkServiceProvider;

  public NetworkModule_ProvideApiHelperFactory(
      NetworkModule module, Provider<NetworkService> networkServiceProvider) {
    this.module = module;
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public AccountManager get() {
    return provideApiHelper(module, networkServiceProvider.get());
  }

  public static NetworkModule_ProvideApiHelperFactory create(NetworkModule module,
      Provider<NetworkService> networkServiceProvider) {
    return new NetworkModule_ProvideApiHelperFactory(module, networkServiceProvider);
  }

  public static AccountManager provideApiHelper(NetworkModule instance,
      NetworkService networkService) {
    // A null return from the module becomes a NullPointerException with the non-@Nullable message
    // rather than being injected.
    return Preconditions.checkNotNull(instance.provideApiHelper(networkService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
