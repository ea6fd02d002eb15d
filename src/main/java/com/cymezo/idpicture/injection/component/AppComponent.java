/*
 * Declares the application-wide Dagger graph built from AppModule and NetworkModule, scoped
 * @Singleton so each scoped binding is created once per component. The inject methods fill the
 * fields of two different BaseActivity types and of BaseFragment, and the getters hand the same
 * shared objects to code that is not field-injected.
 */
package com.cymezo.idpicture.injection.component;

import com.google.gson.Gson;
import com.cymezo.idpicture.base.BaseActivity;
import com.cymezo.idpicture.base.BaseFragment;
import com.cymezo.idpicture.bean.Channel;
import com.cymezo.idpicture.http.NetworkService;
import com.cymezo.idpicture.util.RechargeNotifier;
import com.cymezo.idpicture.injection.module.AppModule;
import com.cymezo.idpicture.injection.module.NetworkModule;
import com.qiniu.android.storage.UploadManager;
import com.tencent.tauth.Tencent;

import dagger.Component;

import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
@Component(modules = {
        AppModule.class,
        NetworkModule.class
})
public interface AppComponent {
    void inject(BaseActivity activity);
    void inject(BaseFragment fragment);
    // Overload for the ui package's BaseActivity, a separate type from the base package one above,
    // which is wired with its own set of members.
    void inject(com.cymezo.idpicture.ui.BaseActivity activity);
    ExecutorService getExecutorService();
    UploadManager getUploadManager();
    OkHttpClient getOkHttpClient();
    Gson getGson();
    Tencent getTencent();
    Channel getChannel();
    NetworkService getNetworkService();
    RechargeNotifier getRechargeNotifier();
}
