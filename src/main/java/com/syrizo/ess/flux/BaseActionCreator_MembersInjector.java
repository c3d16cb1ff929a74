/*
 * Fills BaseActionCreator's mApi and mGson fields from two Providers under Dagger's
 * MembersInjector contract. create and the constructor store the providers, injectMembers sets
 * both fields on one instance, and the two static methods each set a single field. Every call asks
 * its provider for a value, so whether instances share an object depends on the provider.
 */
package com.syrizo.ess.flux;

import com.syrizo.ess.service.ESSApi;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActionCreator_MembersInjector implements MembersInjector<BaseActionCreator> {
  private final Provider<ESSApi> mApiProvider;
  private final Provider<Gson> mGsonProvider;

  public BaseActionCreator_MembersInjector(Provider<ESSApi> mApiProvider, Provider<Gson> mGsonProvider) {  
    // These asserts check for null providers only when the JVM runs with assertions enabled.
    assert mApiProvider != null;
    this.mApiProvider = mApiProvider;
    assert mGsonProvider != null;
    this.mGsonProvider = mGsonProvider;
  }

  public static MembersInjector<BaseActionCreator> create(Provider<ESSApi> mApiProvider, Provider<Gson> mGsonProvider) {  
      return new BaseActionCreator_MembersInjector(mApiProvider, mGsonProvider);
  }

  @Override
  public void injectMembers(BaseActionCreator instance) {  
    // A null instance fails with an explicit NullPointerException before either provider is asked
    // for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mGson = mGsonProvider.get();
  }

  public static void injectMApi(BaseActionCreator instance, Provider<ESSApi> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMGson(BaseActionCreator instance, Provider<Gson> mGsonProvider) {
    instance.mGson = mGsonProvider.get();
  }
}
