/*
 * Factory<ExecutorService> with no dependencies: every get() calls
 * NetworkModule.provideExecutorService, which makes a new ten-thread pool, so only the DoubleCheck
 * wrapper in DaggerAppComponent keeps the app to a single pool.
 */
package com.cymezo.idpicture.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

public final class NetworkModule_ProvideExecutorServiceFactory implements Factory<ExecutorService> {
  private final NetworkModule module;

  public NetworkModule_ProvideExecutorServiceFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return provideExecutorService(module);
  }

  public static NetworkModule_ProvideExecutorServiceFactory create(NetworkModule module) {
    return new NetworkModule_ProvideExecutorServiceFactory(module);
  }

  public static ExecutorService provideExecutorService(NetworkModule instance) {
    // A null pool from the module fails here with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideExecutorService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
