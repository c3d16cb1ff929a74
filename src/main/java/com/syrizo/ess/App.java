/*
 * Sets up process-wide state when the app starts and exposes it through static getters: the
 * instance itself, one shared event bus, and an injected Gson and EVEApi. onCreate runs a fixed
 * order of steps. It sets the folder path, installs the RxJava error hook and the logger, builds
 * the Dagger component and injects this object, copies the bundled database if it is absent,
 * creates the data folder, and then starts the three syncs. getGson and getEVEApi return null
 * until that injection step has run.
 */
package com.syrizo.ess;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.syrizo.ess.actions.SyncActions;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.dagger.DaggerAppComponent;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.eveapi.EVEApi;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.inject.Inject;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

public class App extends Application {

    @Inject Gson mGson;
    @Inject EVEApi mEVEApi;

    private static App mInstance;
    /**
     * Created when the class loads, so every caller of getBus shares this one instance from the
     * start.
     */
    private static Bus mBus = new Bus();

    public App() {
        super();
        // Set here as well as in onCreate so that getInstance is usable before onCreate, for
        // example by Constant's static initializer.
        mInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Touching Constant here runs its static initializer, which already calls getInstance, so
        // mInstance must be set first.
        Constant.ESS_FOLDER_PATH = getInstance().getFilesDir().getPath() + "/ess/";

        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                e.printStackTrace();
            }
        });

        Logger.init("ESS");

        // The component is stored for global access before inject, which fills mGson and mEVEApi
        // through App_MembersInjector.
        AppComponent.Instance.init(DaggerAppComponent.builder().build());
        AppComponent.Instance.get().inject(this);

        // Copy the bundled database on first launch
        if(!new File(EVEDatabase.DATABASE_NAME).exists()) {
            // Try-with-resources closes both streams even when open or copy throws, before the
            // delete in the catch runs.
            try (InputStream in = getAssets().open("evedatabase.db");
                 FileOutputStream out = new FileOutputStream(EVEDatabase.DATABASE_NAME)) {
                ByteStreams.copy(in, out);
            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy is removed, so the next launch copies it again.
                new File(EVEDatabase.DATABASE_NAME).delete();
            }
        }

        // Builds the same ess folder as ESS_FOLDER_PATH plus "datas/"; mkdirs also creates the
        // missing ess parent.
        File f = new File(getInstance().getFilesDir().getPath() + "/ess/datas/");
        if(!f.exists()) {
            f.mkdirs();
        }

        // Runs only after the database copy and the folders are in place.
        SyncActions syncActions = new SyncActions();
        syncActions.syncFittings();
        syncActions.syncCharacters();
        syncActions.syncEVECharacters();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, ahead of onCreate, so classes in secondary dex files can
        // be loaded during onCreate.
        MultiDex.install(this);
    }

    public static App getInstance() {
        return mInstance;
    }

    public static Bus getBus() {
        return mBus;
    }

    public static Gson getGson() {
        // Throws NullPointerException if no App exists yet, and returns null before onCreate's
        // inject call.
        return mInstance.mGson;
    }

    public static EVEApi getEVEApi() {
        return mInstance.mEVEApi;
    }
}
