/*
 * Supplies TokenLoader objects built around a NetworkService. get() builds a new TokenLoader on
 * every call, passing in whatever NetworkService the provider returns then. provideService does
 * the same for a NetworkService the caller already holds.
 */
package com.cymezo.idpicture.util;

import com.cymezo.idpicture.http.NetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<TokenLoader> {
  private final Provider<NetworkService> networkServiceProvider;

  public ServiceFactory(Provider<NetworkService> networkServiceProvider) {
    this.networkServiceProvider = networkServiceProvider;
  }

  public static ServiceFactory create(Provider<NetworkService> networkServiceProvider) {
    return new ServiceFactory(networkServiceProvider);
  }

  public static com.cymezo.idpicture.util.TokenLoader provideService(NetworkService networkService) {
    return new com.cymezo.idpicture.util.TokenLoader(networkService);
  }

  @Override
  public com.cymezo.idpicture.util.TokenLoader get() {
    return new com.cymezo.idpicture.util.TokenLoader(networkServiceProvider.get());
  }
}
