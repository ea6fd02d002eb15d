/*
 * Factory<UploadManager> with no injected dependencies, because NetworkModule.provideUploadManager
 * reads the API host itself on each call. DaggerAppComponent caches the first result, so a host
 * change after that first get() does not reach the upload zone; null fails with
 * NullPointerException.
 */
package com.cymezo.idpicture.injection.module;

import com.qiniu.android.storage.UploadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideUploadManagerFactory implements Factory<UploadManager> {
  private final NetworkModule module;

  public NetworkModule_ProvideUploadManagerFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public UploadManager get() {
    return provideUploadManager(module);
  }

  public static NetworkModule_ProvideUploadManagerFactory create(NetworkModule module) {
    return new NetworkModule_ProvideUploadManagerFactory(module);
  }

  public static UploadManager provideUploadManager(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideUploadManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
