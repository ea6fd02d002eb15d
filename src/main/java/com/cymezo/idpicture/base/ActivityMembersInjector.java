/*
 * Fills the injected fields of a BaseActivity from six providers. injectMembers calls one static
 * inject method per field. NetworkService, Gson, IWXAPI and LocalStorage are fetched from their
 * providers at once. AccountManager and TokenLoader are stored as Lazy wrappers, so they are only
 * obtained when the activity first asks for them. The static inject methods assign the fields
 * directly, so the target fields must not be private, and each method can also be called on its
 * own for a single field.
 */
package com.cymezo.idpicture.base;

import com.google.gson.Gson;
import com.cymezo.idpicture.http.NetworkService;
import com.cymezo.idpicture.util.AccountManager;
import com.cymezo.idpicture.util.LocalStorage;
import com.cymezo.idpicture.util.TokenLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class ActivityMembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<NetworkService> networkServiceProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<IWXAPI> wxApiProvider;
  private final Provider<LocalStorage> helperProvider;
  private final Provider<AccountManager> appSessionProvider;
  private final Provider<TokenLoader> serviceProvider;

  public ActivityMembersInjector(Provider<NetworkService> networkServiceProvider,
                                 Provider<Gson> gsonProvider,
                                 Provider<IWXAPI> wxApiProvider,
                                 Provider<LocalStorage> helperProvider,
                                 Provider<AccountManager> appSessionProvider,
                                 Provider<TokenLoader> serviceProvider) {
    this.networkServiceProvider = networkServiceProvider;
    this.gsonProvider = gsonProvider;
    this.wxApiProvider = wxApiProvider;
    this.helperProvider = helperProvider;
    this.appSessionProvider = appSessionProvider;
    this.serviceProvider = serviceProvider;
  }

  /**
   * Static factory that does the same as the constructor; the providers are kept, and nothing is
   * fetched until injectMembers runs.
   */
  public static MembersInjector<BaseActivity> create(
          Provider<NetworkService> networkServiceProvider,
          Provider<Gson> gsonProvider,
          Provider<IWXAPI> wxApiProvider,
          Provider<LocalStorage> helperProvider,
          Provider<AccountManager> appSessionProvider,
          Provider<TokenLoader> serviceProvider) {
    return new ActivityMembersInjector(
            networkServiceProvider,
            gsonProvider,
            wxApiProvider,
            helperProvider,
            appSessionProvider,
            serviceProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectNetworkService(instance, networkServiceProvider.get());
    injectGson(instance, gsonProvider.get());
    injectWxApi(instance, wxApiProvider.get());
    injectHelper(instance, helperProvider.get());
    // DoubleCheck.lazy fetches the AccountManager on the first get() and returns that same object
    // afterwards. A new Lazy is built on each injectMembers call, so the caching holds per
    // activity instance.
    injectAppSession(instance, DoubleCheck.lazy(appSessionProvider));
    injectServiceLazy(instance, DoubleCheck.lazy(serviceProvider));
  }

  public static void injectNetworkService(
      BaseActivity instance, NetworkService networkService) {
    instance.networkService = networkService;
  }

  public static void injectGson(BaseActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectWxApi(BaseActivity instance, IWXAPI wxApi) {
    instance.wxApi = wxApi;
  }

  /**
   * The LocalStorage value ends up in the activity field named locations, not in a field named
   * helper.
   */
  public static void injectHelper(BaseActivity instance, LocalStorage locations) {
    instance.locations = locations;
  }

  public static void injectAppSession(
      BaseActivity instance, Lazy<AccountManager> accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectServiceLazy(
      BaseActivity instance, Lazy<TokenLoader> tokenLoader) {
    // Stored as Lazy, so the TokenLoader is only built when the activity first calls get().
    instance.tokenLoader = tokenLoader;
  }
}
