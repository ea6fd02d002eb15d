package com.cymezo.idpicture.injection.module;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cymezo.idpicture.bean.Channel;
import com.cymezo.idpicture.http.LoggingInterceptor;
import com.cymezo.idpicture.http.NetworkService;
import com.cymezo.idpicture.http.UseCacheInterceptor;
import com.cymezo.idpicture.http.UserAgentInterceptor;
import com.cymezo.idpicture.di.Exclude;
import com.cymezo.idpicture.util.AccountManager;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.LocalStorage;
import com.cymezo.idpicture.util.Prefs;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class NetworkModule {

    /**
     * Reads and writes get 40 s per operation, against 10 s to open a connection.
     */
    private static final int READ_WRITE_TIMEOUT_SECONDS = 40;

    private static final int CONNECT_TIMEOUT_SECONDS = 10;

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes (20 MiB) of on-disk HTTP cache.
     */
    private static final int CACHE_SIZE = 20 * 1024 * 1024;

    @Provides
    @Singleton
    Channel provideChannel(Context context){
        // Precedence: the stored preference, then AppUtils, then "unknown". The result is never
        // empty.
        String channel = Prefs.getStringOrEmpty("channel");
        if(channel.isEmpty()){
            channel = AppUtils.INSTANCE.getChannel(context);
        }

        if(channel.isEmpty()){
            channel = "unknown";
        }
        return new Channel(channel);
    }

    @Provides
    @Singleton
    LocalStorage provideLocalStorage(Context context){
        return new LocalStorage(context);
    }

    @Provides
    @Singleton
    Gson provideGson() {
        // Field names map to snake_case (userName -> user_name). Nulls are written as JSON null
        // rather than omitted, and Exclude fields are skipped both when writing and when
        // reading.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .serializeNulls()
                .setExclusionStrategies(createExclusionStrategy())
                .create();
    }

    private static ExclusionStrategy createExclusionStrategy() {
        return new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Only the annotation's presence is checked; its values are ignored.
                return f.getAnnotation(Exclude.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
    }

    @Provides
    @Singleton
    UploadManager provideUploadManager(){
        Configuration.Builder builder = new Configuration.Builder();
        // Uploads go to the app's server (AppUtils.apiHost), over HTTPS when it is.
        HttpUrl host = HttpUrl.parse(AppUtils.INSTANCE.getApiHost());
        builder.zone(new FixedZone(new String[]{host.host() + ":" + host.port()}));
        return new UploadManager(builder.useHttps(host.isHttps()).build());
    }

    @Provides
    @Singleton
    Tencent provideTencent(Context context){
        return Tencent.createInstance("YOUR_QQ_APP_ID",context);
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Context context,Channel channel) {
        // Interceptors run in the order added on the way out and in reverse on the way back, so
        // reordering changes which headers the logger sees.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // This is null when the property is unset, and is passed on as is.
        String userAgent = System.getProperty("http.agent");
        // The cache sits in internal storage under OK_HTTP, so it is removed together with the
        // app's data.
        File folder = new File(context.getFilesDir(), "OK_HTTP");
        Cache cache = new Cache(folder, CACHE_SIZE);
        //缓存
        okHttpClientBuilder.connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cache(cache)
                .addInterceptor(new UseCacheInterceptor())
                .addInterceptor(new UserAgentInterceptor(userAgent,channel.getValue()))
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new ChuckInterceptor(context));
        return okHttpClientBuilder.build();
    }

    @Provides
    @Singleton
    IWXAPI provideWXAPI(Context context){
        return WXAPIFactory.createWXAPI(context, null);
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(Gson gson, OkHttpClient client) {
        // The base URL comes from AppUtils at first injection, not from AppConfig. Retrofit
        // rejects a base URL that does not end in '/'.
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(AppUtils.INSTANCE.getApiHost())
                .build();
    }

    @Provides
    @Singleton
    NetworkService provideNetworkService(Retrofit retrofit) {
        // Calls on the returned proxy go through the shared client and Gson above.
        return retrofit.create(NetworkService.class);
    }

    @Provides
    @Singleton
    AccountManager provideApiHelper(NetworkService networkService) {
        return new AccountManager(networkService);
    }

    @Provides
    @Singleton
    ExecutorService provideExecutorService(){
        // At most 10 threads run at once. Extra tasks wait in an unbounded queue.
        return Executors.newFixedThreadPool(10);
    }
}
