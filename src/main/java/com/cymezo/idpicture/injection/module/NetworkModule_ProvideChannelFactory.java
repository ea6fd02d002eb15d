/*
 * Factory<Channel> that resolves the Context provider on each get() and passes the context to
 * NetworkModule.provideChannel; DaggerAppComponent caches the result, so the
 * preference-then-lookup fallback there runs once per component.
 */
package com.cymezo.idpicture.injection.module;

import android.content.Context;

import com.cymezo.idpicture.bean.Channel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideChannelFactory implements Factory<Channel> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideChannelFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Channel get() {
    return provideChannel(module, contextProvider.get());
  }

  public static NetworkModule_ProvideChannelFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideChannelFactory(module, contextProvider);
  }

  public static Channel provideChannel(NetworkModule instance, Context context) {
    // Rejects a null Channel with a NullPointerException before it can be injected.
    return Preconditions.checkNotNull(instance.provideChannel(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
