/*
 * Factory<Tencent> that gets the Context from its provider and passes it to
 * NetworkModule.provideTencent, which calls Tencent.createInstance with that context; the
 * component caches the result behind getTencent(). If the SDK returns null, provideTencent throws
 * NullPointerException with the non-@Nullable message instead of handing out null.
 */
package com.cymezo.idpicture.injection.module;

import android.content.Context;

import com.tencent.tauth.Tencent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideTencentFactory implements Factory<Tencent> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideTencentFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Tencent get() {
    return provideTencent(module, contextProvider.get());
  }

  public static NetworkModule_ProvideTencentFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideTencentFactory(module, contextProvider);
  }

  public static Tencent provideTencent(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideTencent(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
