/*
 * Factory<IWXAPI> that gets the Context from its provider and passes it to
 * NetworkModule.provideWXAPI, which asks WXAPIFactory for an API object bound to that context. The
 * component caches one instance and injects it eagerly into activities and fragments, so it is
 * created on the first injection; a null result throws NullPointerException.
 */
package com.cymezo.idpicture.injection.module;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideWXAPIFactory implements Factory<IWXAPI> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideWXAPIFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IWXAPI get() {
    return provideWXAPI(module, contextProvider.get());
  }

  public static NetworkModule_ProvideWXAPIFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideWXAPIFactory(module, contextProvider);
  }

  public static IWXAPI provideWXAPI(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideWXAPI(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
