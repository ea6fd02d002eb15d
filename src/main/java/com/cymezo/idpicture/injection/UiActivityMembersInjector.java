/*
 * Sets the five injected dependencies of a ui.BaseActivity by writing its fields directly; the
 * class only holds this static method.
 */
package com.cymezo.idpicture.injection;

import com.google.gson.Gson;
import com.cymezo.idpicture.http.NetworkService;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.util.AccountManager;
import com.cymezo.idpicture.util.TokenLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.Lazy;

/**
 * Fills the @Inject fields of ui.BaseActivity, as base.ActivityMembersInjector does for
 * base.BaseActivity.
 */
public final class UiActivityMembersInjector {

  private UiActivityMembersInjector() {
  }

  /**
   * Dagger's Lazy means the token loader and account manager are built on their first get(), not
   * when the screen is injected.
   */
  public static void injectMembers(BaseActivity instance, Gson gson, IWXAPI iwxapi,
      Lazy<TokenLoader> tokenLoader, NetworkService networkService,
      Lazy<AccountManager> accountManager) {
    // This class sits in another package, so these fields must be public.
    instance.gson = gson;
    instance.iwxapi = iwxapi;
    instance.tokenLoader = tokenLoader;
    instance.networkService = networkService;
    instance.accountManager = accountManager;
  }
}
