package com.syrizo.ess.dagger;

import com.syrizo.ess.Constant;
import com.syrizo.ess.service.ESSApi;
import com.syrizo.ess.user.UserManager;
import com.syrizo.eveapi.EVEApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP side of the app. The base URLs are read from Constant when the component is built.
 */
@Module
public class ApiModule {

    /**
     * Dates as the ESS server writes and reads them, e.g. "2016-05-01T13:48:33.250+0800".
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Dates as the market service writes them, e.g. "2016-05-01T13:48:33".
     */
    public static final String EVE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * The active user's token goes to the ESS server, and only there, as
     * "Authorization: Bearer <token>".
     */
    @Provides
    @Singleton
    public OkHttpClient provideClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = UserManager.getInstance().getActiveUser().getToken();
                    if (token != null && request.url().toString().startsWith(Constant.URL_ESS_API)) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
    }

    @Provides
    @Singleton
    public Gson provideGson() {
        return new GsonBuilder().setDateFormat(DATE_FORMAT).create();
    }

    @Provides
    @Singleton
    public ESSApi provideESSApi(OkHttpClient client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(Constant.URL_ESS_API)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ESSApi.class);
    }

    @Provides
    @Singleton
    public EVEApi provideEVEApi(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(Constant.URL_EVE_API)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat(EVE_DATE_FORMAT).create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(EVEApi.class);
    }
}
