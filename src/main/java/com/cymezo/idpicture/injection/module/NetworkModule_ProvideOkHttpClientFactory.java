/*
 * Factory<OkHttpClient> that resolves a Context and a Channel from its providers and passes both
 * to NetworkModule.provideOkHttpClient. The Channel provider is the cached one from
 * DaggerAppComponent, so the channel text handed to the user-agent interceptor is the value chosen
 * the first time a channel was requested.
 */
package com.cymezo.idpicture.injection.module;

import android.content.Context;

import com.cymezo.idpicture.bean.Channel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Channel> channelProvider;

  public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Channel> channelProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.channelProvider = channelProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module, contextProvider.get(), channelProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module,
      Provider<Context> contextProvider, Provider<Channel> channelProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(module, contextProvider, channelProvider);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance, Context context,
      Channel channel) {
    // A null client from the module becomes a NullPointerException here instead of being injected.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(context, channel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
