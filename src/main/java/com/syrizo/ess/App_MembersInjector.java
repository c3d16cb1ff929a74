package com.syrizo.ess;

import com.syrizo.eveapi.EVEApi;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills App's two injected fields, mGson and mEVEApi, from providers. injectMembers sets both
 * fields, and each static method sets one. A provider's get() runs at injection time, so the field
 * holds whatever the provider returns then.
 */
public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<EVEApi> mEVEApiProvider;

  public App_MembersInjector(Provider<Gson> mGsonProvider, Provider<EVEApi> mEVEApiProvider) {
    // These asserts reject null providers only when Java assertions are enabled.
    assert mGsonProvider != null;
    this.mGsonProvider = mGsonProvider;
    assert mEVEApiProvider != null;
    this.mEVEApiProvider = mEVEApiProvider;
  }

  public static MembersInjector<App> create(
      Provider<Gson> mGsonProvider, Provider<EVEApi> mEVEApiProvider) {
    return new App_MembersInjector(mGsonProvider, mEVEApiProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // A null target is rejected explicitly rather than failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mGson = mGsonProvider.get();
    instance.mEVEApi = mEVEApiProvider.get();
  }

  public static void injectMGson(App instance, Provider<Gson> mGsonProvider) {
    instance.mGson = mGsonProvider.get();
  }

  public static void injectMEVEApi(App instance, Provider<EVEApi> mEVEApiProvider) {
    instance.mEVEApi = mEVEApiProvider.get();
  }
}
