/*
 * Hands out the OkHttpClient built by ApiModule.provideClient, calling the module again on every
 * get and turning a null result into a NullPointerException; this factory keeps no instance of its
 * own.
 */
package com.syrizo.ess.dagger;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  public ApiModule_ProvideClientFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ApiModule module) {
    return new ApiModule_ProvideClientFactory(module);
  }
}
