/*
 * Builds the ESSApi by taking a client and a Gson from the two providers and passing both to
 * ApiModule.provideESSApi on each get call; a null result from the module fails through
 * Preconditions with a NullPointerException.
 */
package com.syrizo.ess.dagger;

import com.syrizo.ess.service.ESSApi;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideESSApiFactory implements Factory<ESSApi> {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public ApiModule_ProvideESSApiFactory(
      ApiModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ESSApi get() {
    // Both providers are asked in argument order, client first, every time get runs; whether they
    // return a shared instance depends on the providers passed in.
    return Preconditions.checkNotNull(
        module.provideESSApi(clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ESSApi> create(
      ApiModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new ApiModule_ProvideESSApiFactory(module, clientProvider, gsonProvider);
  }
}
