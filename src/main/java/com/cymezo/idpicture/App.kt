/*
 * Sets up the app's process-wide state at launch and hands it out through a static instance.
 * onCreate builds the dependency component and publishes instance. It then starts the analytics,
 * image, directory, browser and customer-service setups, sending the slower ones to the
 * component's executor. The companion's execute, runAsync and scheduler all feed that one
 * executor, so onCreate must have set instance and component first. ActivityTracker keeps the list
 * of live activities that finishAllActivities closes.
 */
package com.cymezo.idpicture

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.browser.customtabs.CustomTabsClient
import com.facebook.drawee.backends.pipeline.Fresco
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.config.AppConfig
import com.cymezo.idpicture.injection.component.AppComponent
import com.cymezo.idpicture.injection.component.DaggerAppComponent
import com.cymezo.idpicture.injection.module.AppModule
import com.cymezo.idpicture.injection.module.NetworkModule
import com.cymezo.idpicture.util.AppUtils
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.FrescoImageLoader
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.Prefs
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent
import com.umeng.onlineconfig.OnlineConfigAgent
import io.reactivex.Scheduler
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.UUID
import okhttp3.OkHttpClient

class App : Application() {
    var illegal = false
    /**
     * SpecStore.current() returns this same field.
     */
    var currentSpec: PhotoSpec? = null
    /** The backdrop of the photo being printed, set by the screen that starts a print order. */
    var backdrop: Backdrop? = null
    /**
     * Assigned in onCreate; getTencent, getHttpClient or the companion accessors throw
     * UninitializedPropertyAccessException if used before that.
     */
    private lateinit var component: AppComponent
    /** True on the launch that made this install's uuid; the guide clears it once shown. */
    @JvmField
    var firstRun = false
    @JvmField
    var algorithmKey: String? = null
    /**
     * Activities that have been created and not yet destroyed, kept in creation order by
     * ActivityTracker.
     */
    private val activities = ArrayList<Activity>()

    /**
     * Compares the language only, so any zh locale, such as zh-TW, counts as Chinese.
     */
    val isChinese: Boolean
        get() = Locale.getDefault().language == Locale.CHINESE.language

    fun getTencent(): Tencent = component.tencent

    fun getHttpClient(): OkHttpClient = component.okHttpClient

    fun finishAllActivities() {
        // Loops over a copy, so removals by ActivityTracker during the loop cannot break the
        // iteration.
        activities.toList().forEach { it.finish() }
    }

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        Logger.instance.start()

        // Catches errors that RxJava cannot deliver to a subscriber, which would otherwise go to
        // the thread's uncaught-exception handler and usually crash the app. Here they are
        // reported and logged instead.
        RxJavaPlugins.setErrorHandler { e -> MobclickAgent.reportError(this, e);Logger.log(e.toString()) }
        component = DaggerAppComponent
                .builder()
                .appModule(AppModule(this))
                .networkModule(NetworkModule())
                .build()
        // Published only after the component exists, because execute and the companion getters
        // read instance.component.
        instance = this
        registerActivityLifecycleCallbacks(ActivityTracker(activities))

        // Runs synchronously, so firstRun is settled before onCreate returns.
        createUuid()
        // The channel lookup and analytics start run on the executor, off the main thread.
        execute { setChannel() }
        OnlineConfigAgent.getInstance().updateOnlineConfig(this)

        Fresco.initialize(this)

        execute { FileHelper.createDirectory(AppConfig.SAVE_ALL_SIZE_PIC_PATH) }
        initCustomTabs()
        initServices()
    }

    private fun initServices() {
        val options = YSFOptions()
        options.uiCustomization = UICustomization().apply {
            titleCenter = true
        }

        Unicorn.init(this, "YOUR_QIYU_APP_KEY", options, FrescoImageLoader(this))
    }

    private fun setChannel() {
        val appKey = component.channel.value
        MobclickAgent.startWithConfigure(MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", appKey))
    }

    private fun createUuid() {
        // A uuid is made only when there is no token and no stored uuid, so it is created once and
        // reused on later launches. A 36-character UUID minus its four hyphens is stored as 32
        // characters.
        if (Prefs.getString("token").isEmpty()) {
            if (Prefs.getString("uuid").isEmpty()) {
                firstRun = true
                Prefs.putString("uuid", UUID.randomUUID().toString().replace("-".toRegex(), ""))
            }
        }
    }

    private fun initCustomTabs() {
        // Connects only when that package is installed, and the connect call runs on the executor.
        if (AppUtils.isPackageInstalled(this, "com.android.chrome")) {
            execute {
                CustomTabsClient.connectAndInitialize(this, "com.android.chrome")
            }
        }
    }

    companion object {

        /**
         * Java callers reach this getter as App.app(), and the private setter leaves onCreate as
         * the only place that assigns it.
         */
        @get:JvmName("app")
        lateinit var instance: App
            private set

        @JvmStatic
        fun getInstance(): App = instance

        fun context(): App = instance

        fun getComponent(): AppComponent = instance.component

        @JvmStatic
        fun component(): AppComponent = instance.component

        @JvmStatic
        fun specStore(): SpecStore = SpecStore

        @JvmStatic
        fun runAsync(runnable: Runnable) = execute(runnable)

        /**
         * Each call wraps the shared executor in a new Scheduler, so Rx work lands on the same
         * pool as execute.
         */
        @JvmStatic
        fun scheduler(): Scheduler = Schedulers.from(getComponent().executorService)

        /**
         * The lambda form wraps the action in ActionRunnable, and the Runnable overload below
         * passes its argument straight through.
         */
        fun execute(action: () -> Unit) {
            instance.component.executorService.execute(ActionRunnable(action))
        }

        fun execute(runnable: Runnable) {
            instance.component.executorService.execute(runnable)
        }

        /** The spec the user is working on, as App.currentSpec holds it. */
        object SpecStore {
            fun current(): PhotoSpec? = instance.currentSpec
        }

        /**
         * Only create and destroy change the list: an activity is added when created and removed
         * when destroyed.
         */
        private class ActivityTracker(val activities: MutableList<Activity>) : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { activities.add(activity) }
            override fun onActivityDestroyed(activity: Activity) { activities.remove(activity) }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        }

        private class ActionRunnable(val action: () -> Unit) : Runnable {
            override fun run() {
                action()
            }
        }
    }
}
