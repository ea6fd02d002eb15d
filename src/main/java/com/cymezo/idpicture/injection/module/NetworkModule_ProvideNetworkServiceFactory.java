/*
 * Factory<NetworkService> that fetches Retrofit from its provider and asks
 * NetworkModule.provideNetworkService to create the proxy. Calling get() before Retrofit exists
 * triggers the whole chain behind it: Gson, then the OkHttpClient with its Context and Channel.
 * DaggerAppComponent caches the result, and a null return fails with NullPointerException.
 */
package com.cymezo.idpicture.injection.module;

import com.cymezo.idpicture.http.NetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideNetworkServiceFactory implements Factory<NetworkService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideNetworkServiceFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NetworkService get() {
    return provideNetworkService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideNetworkServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideNetworkServiceFactory(module, retrofitProvider);
  }

  public static NetworkService provideNetworkService(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideNetworkService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
