/*
 * Supplies an EVEApi to the dependency graph. It takes an OkHttpClient from its provider and
 * passes it to the module's provideEVEApi. Each get() call asks the module again; any caching
 * comes from the wrapper the component puts around this factory. A null result throws instead of
 * being returned.
 */
package com.syrizo.ess.dagger;

import com.syrizo.eveapi.EVEApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideEVEApiFactory implements Factory<EVEApi> {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  public ApiModule_ProvideEVEApiFactory(
      ApiModule module, Provider<OkHttpClient> clientProvider) {
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public EVEApi get() {
    return Preconditions.checkNotNull(
        module.provideEVEApi(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EVEApi> create(
      ApiModule module, Provider<OkHttpClient> clientProvider) {
    return new ApiModule_ProvideEVEApiFactory(module, clientProvider);
  }
}
