/*
 * Supplies the App instance given at construction as both App and Context, so anything asking for
 * a Context receives the application object rather than an activity.
 */
package com.cymezo.idpicture.injection.module;

import android.content.Context;

import com.cymezo.idpicture.App;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    private final App app;
    public AppModule(App app) {
        this.app = app;
    }
    @Provides
    @Singleton
    App provideApp(){
        return app;
    }

    @Provides
    @Singleton
    Context provideContext(){
        return app;
    }

}
