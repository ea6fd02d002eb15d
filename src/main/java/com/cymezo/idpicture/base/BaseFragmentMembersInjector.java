/*
 * Sets the four injected fields of a BaseFragment from the providers passed to create or to the
 * constructor. injectMembers calls the four static inject methods in turn. Each of those assigns
 * one field directly, so they can also be used on their own. Providers are only consulted inside
 * injectMembers, never at construction.
 */
package com.cymezo.idpicture.base;

import com.google.gson.Gson;
import com.cymezo.idpicture.util.RechargeNotifier;
import com.cymezo.idpicture.util.TokenLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Only TokenLoader and RechargeNotifier are wrapped in a Lazy. IWXAPI and Gson are fetched when
 * injectMembers runs.
 */
public final class BaseFragmentMembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<TokenLoader> serviceProvider;
  private final Provider<IWXAPI> wxApiProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<RechargeNotifier> rechargeNotifierProvider;

  public BaseFragmentMembersInjector(Provider<TokenLoader> serviceProvider,
                                     Provider<IWXAPI> wxApiProvider,
                                     Provider<Gson> gsonProvider,
                                     Provider<RechargeNotifier> rechargeNotifierProvider) {
    this.serviceProvider = serviceProvider;
    this.wxApiProvider = wxApiProvider;
    this.gsonProvider = gsonProvider;
    this.rechargeNotifierProvider = rechargeNotifierProvider;
  }

  public static MembersInjector<BaseFragment> create(
          Provider<TokenLoader> serviceProvider,
          Provider<IWXAPI> wxApiProvider,
          Provider<Gson> gsonProvider,
          Provider<RechargeNotifier> rechargeNotifierProvider) {
    return new BaseFragmentMembersInjector(
            serviceProvider,
            wxApiProvider,
            gsonProvider,
            rechargeNotifierProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Each call builds a fresh Lazy, so each fragment gets its own cached TokenLoader, created on
    // its first get().
    injectServiceLazy(instance, DoubleCheck.lazy(serviceProvider));
    // Stores whatever the provider returns at this moment. Later calls to the provider have no
    // effect on this fragment.
    injectWxApi(instance, wxApiProvider.get());
    injectGson(instance, gsonProvider.get());
    // Wrapped like the TokenLoader, so the RechargeNotifier is only requested when the fragment
    // first calls get().
    injectRechargeNotifier(instance, DoubleCheck.lazy(rechargeNotifierProvider));
  }

  public static void injectServiceLazy(
      BaseFragment instance, Lazy<TokenLoader> serviceLazy) {
    instance.serviceLazy = serviceLazy;
  }

  public static void injectWxApi(BaseFragment instance, IWXAPI wxApi) {
    instance.wxApi = wxApi;
  }

  public static void injectGson(BaseFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectRechargeNotifier(
      BaseFragment instance, Lazy<RechargeNotifier> rechargeNotifier) {
    instance.rechargeNotifier = rechargeNotifier;
  }
}
