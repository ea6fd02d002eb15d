/*
 * Implements AppComponent by hand-wiring every binding into a Provider when the component is
 * constructed, so no object is built until something first requests it. initialize links the
 * providers in dependency order and wraps most of them in DoubleCheck, so the first get() creates
 * the object and later calls return that same instance. The inject methods then push those
 * instances, or Lazy wrappers around them, into activities and fragments, and the getters return
 * them directly. A Builder collects the two modules and is the only way to create the component,
 * because its constructor is private.
 */
package com.cymezo.idpicture.injection.component;

import android.content.Context;

import com.google.gson.Gson;
import com.cymezo.idpicture.base.ActivityMembersInjector;
import com.cymezo.idpicture.base.BaseActivity;
import com.cymezo.idpicture.base.BaseFragment;
import com.cymezo.idpicture.base.BaseFragmentMembersInjector;
import com.cymezo.idpicture.bean.Channel;
import com.cymezo.idpicture.http.NetworkService;
import com.cymezo.idpicture.injection.UiActivityMembersInjector;
import com.cymezo.idpicture.injection.module.AppModule;
import com.cymezo.idpicture.injection.module.AppModule_ProvideContextFactory;
import com.cymezo.idpicture.injection.module.NetworkModule;
import com.cymezo.idpicture.injection.module.NetworkModule_ProvideApiHelperFactory;
import com.cymezo.idpicture.injection.module.NetworkModule_ProvideChannelFactory;
import com.cymezo.idpicture.injection.module.NetworkModule_ProvideExecutorServiceFactory;
import com.cymezo.idpicture.injection.module.NetworkModule_ProvideGsonFactory;
import com.cymezo.idpicture.injection.module.NetworkModule_ProvideLocalStorageFactory;
import com.cymezo.idpicture.injection.module.NetworkModule_ProvideNetworkServiceFactory;
import com.cymezo.idpicture.injection.module.NetworkModule_ProvideOkHttpClientFactory;
import com.cymezo.idpicture.injection.module.NetworkModule_ProvideRetrofitFactory;
import com.cymezo.idpicture.injection.module.NetworkModule_ProvideTencentFactory;
import com.cymezo.idpicture.injection.module.NetworkModule_ProvideUploadManagerFactory;
import com.cymezo.idpicture.injection.module.NetworkModule_ProvideWXAPIFactory;
import com.cymezo.idpicture.util.AccountManager;
import com.cymezo.idpicture.util.LocalStorage;
import com.cymezo.idpicture.util.RechargeNotifier;
import com.cymezo.idpicture.util.ServiceFactory;
import com.cymezo.idpicture.util.TokenLoader;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent{
    private Provider<Gson> gsonProvider;

    private Provider<Channel> channelProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<NetworkService> networkServiceProvider;

    private Provider<IWXAPI> wxApiProvider;

    private Provider<Context> contextProvider;

    private Provider<LocalStorage> localStorageProvider;

    /**
     * Holds the AccountManager produced by provideApiHelper; the field name follows the module
     * method, not the type.
     */
    private Provider<AccountManager> apiHelperProvider;

    /**
     * Holds TokenLoader instances from ServiceFactory; unlike the other fields it is not wrapped
     * in DoubleCheck here, so whether repeated get() calls share one object depends on the
     * provider ServiceFactory returns.
     */
    private Provider<TokenLoader> dataStoreProvider;

    private Provider<Tencent> tencentProvider;

    private Provider<ExecutorService> executorServiceProvider;

    private Provider<UploadManager> uploadManagerProvider;

    private Provider<RechargeNotifier> rechargeNotifierProvider;

    //构造方法初始化module modules.
    private void initialize(AppModule appModule, NetworkModule networkModule) {
        // Order matters: each factory captures the provider fields passed to it at this moment, so
        // a dependency's field must be assigned first; moving the channel line above the context
        // line, for example, would hand the channel factory a null provider.
        this.gsonProvider = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(networkModule));
        this.contextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModule));
        this.channelProvider = DoubleCheck.provider(NetworkModule_ProvideChannelFactory.create(networkModule,contextProvider));
        this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModule,contextProvider,channelProvider));
        this.retrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModule,gsonProvider,okHttpClientProvider));
        // Chain: Context and Channel feed OkHttpClient, which together with Gson feeds Retrofit,
        // which creates NetworkService; nothing in the chain runs until the first get() at its
        // end.
        this.networkServiceProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkServiceFactory.create(networkModule,retrofitProvider));

        this.wxApiProvider = DoubleCheck.provider(NetworkModule_ProvideWXAPIFactory.create(networkModule,contextProvider));
        this.localStorageProvider = DoubleCheck.provider(NetworkModule_ProvideLocalStorageFactory.create(networkModule,contextProvider));
        this.apiHelperProvider = DoubleCheck.provider(NetworkModule_ProvideApiHelperFactory.create(networkModule,networkServiceProvider));
        this.dataStoreProvider = ServiceFactory.create(networkServiceProvider);
        this.tencentProvider = DoubleCheck.provider(NetworkModule_ProvideTencentFactory.create(networkModule, contextProvider));
        this.executorServiceProvider =  DoubleCheck.provider(NetworkModule_ProvideExecutorServiceFactory.create(networkModule));
        this.uploadManagerProvider = DoubleCheck.provider(NetworkModule_ProvideUploadManagerFactory.create(networkModule));
        // RechargeNotifier is @Singleton with an @Inject constructor: one instance for the app.
        this.rechargeNotifierProvider = DoubleCheck.provider(new Provider<RechargeNotifier>() {
            @Override
            public RechargeNotifier get() {
                // The anonymous provider reads networkServiceProvider through the enclosing
                // instance when get() runs, so the first RechargeNotifier request also builds
                // NetworkService and its chain if they do not exist yet.
                return new RechargeNotifier(networkServiceProvider.get());
            }
        });
    }

    /**
     * ExecutorService, UploadManager and Tencent reach callers only through their getters; no
     * inject method in this component passes them on.
     */
    @Override
    public ExecutorService getExecutorService() {
        return executorServiceProvider.get();
    }

    @Override
    public UploadManager getUploadManager() {
        return uploadManagerProvider.get();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return okHttpClientProvider.get();
    }

    public static DaggerAppComponent.Builder builder() {
        return new  DaggerAppComponent.Builder();
    }

    private DaggerAppComponent(AppModule appModule, NetworkModule networkModule) {
        initialize(appModule, networkModule);
    }


    /**
     * NetworkService, Gson, the WX API and LocalStorage are resolved immediately, so the first
     * activity injection builds the whole HTTP stack; AccountManager and TokenLoader are passed as
     * Lazy and are created only when the activity first calls get() on them.
     */
    private BaseActivity injectActivity(BaseActivity instance) {
        ActivityMembersInjector.injectNetworkService(instance, networkServiceProvider.get());
        ActivityMembersInjector.injectGson(instance, gsonProvider.get());
        ActivityMembersInjector.injectWxApi(instance, wxApiProvider.get());
        ActivityMembersInjector.injectHelper(instance, localStorageProvider.get());
        ActivityMembersInjector.injectAppSession(instance, DoubleCheck.lazy(apiHelperProvider));
        ActivityMembersInjector.injectServiceLazy(instance, DoubleCheck.lazy(dataStoreProvider));
        return instance;
    }

    /**
     * Fragments receive only the service, the recharge notifier, WX API and Gson, and never the
     * session or local storage.
     */
    private BaseFragment injectFragment(BaseFragment instance) {
        BaseFragmentMembersInjector.injectServiceLazy(instance, DoubleCheck.lazy(dataStoreProvider));
        BaseFragmentMembersInjector.injectWxApi(instance,wxApiProvider.get());
        BaseFragmentMembersInjector.injectGson(instance,gsonProvider.get());
        // The notifier is passed as Lazy, so a fragment that never uses it does not cause a
        // RechargeNotifier to be created.
        BaseFragmentMembersInjector.injectRechargeNotifier(instance, DoubleCheck.lazy(rechargeNotifierProvider));
        return instance;
    }

    @Override
    public void inject(BaseActivity activity) {
        injectActivity(activity);
    }

    @Override
    public void inject(BaseFragment fragment) {
        injectFragment(fragment);
    }

    @Override
    public void inject(com.cymezo.idpicture.ui.BaseActivity activity) {
        // Passes the same set as the base activity minus LocalStorage, in one call; the Lazy
        // wrappers keep TokenLoader and AccountManager unbuilt until they are used.
        UiActivityMembersInjector.injectMembers(activity, gsonProvider.get(), wxApiProvider.get(),
                DoubleCheck.lazy(dataStoreProvider), networkServiceProvider.get(),
                DoubleCheck.lazy(apiHelperProvider));
    }
    @Override
    public NetworkService getNetworkService() {
        return networkServiceProvider.get();
    }

    @Override
    public RechargeNotifier getRechargeNotifier() {
        return rechargeNotifierProvider.get();
    }

    @Override
    public Gson getGson() {
        return gsonProvider.get();
    }

    @Override
    public Tencent getTencent() {
        return tencentProvider.get();
    }

    @Override
    public Channel getChannel() {
        return channelProvider.get();
    }

    /**
     * Each setter rejects null immediately with checkNotNull, and calling a setter twice keeps the
     * last module passed.
     */
    public static final class Builder {
        private AppModule appModule;

        private NetworkModule networkModule;

        private Builder() {
        }

        public DaggerAppComponent.Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public DaggerAppComponent.Builder networkModule(NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        public AppComponent build() {
            // AppModule has no default because it wraps the App instance, so a missing one makes
            // checkBuilderRequirement throw IllegalStateException; NetworkModule is created with
            // its no-arg constructor when it was not supplied.
            if(appModule == null) {
                Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            }
            if(networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            return new DaggerAppComponent(appModule, networkModule);
        }
    }
}
