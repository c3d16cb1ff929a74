/*
 * Builds the application's object graph and fills the injected members of activities, fragments,
 * dialog fragments, the App and action creators. The Builder supplies an ApiModule, creating a
 * default one when none is given; the constructor then runs initialize once to wire all providers.
 * The OkHttpClient, Gson, ESSApi and EVEApi providers are each wrapped in ScopedProvider, so every
 * consumer of one component shares a single instance of each. Each inject method passes its target
 * to the matching members injector, and getESSApi returns the shared ESSApi.
 */
package com.syrizo.ess.dagger;

import com.syrizo.ess.App;
import com.syrizo.ess.App_MembersInjector;
import com.syrizo.ess.flux.BaseActionCreator;
import com.syrizo.ess.flux.BaseActionCreator_MembersInjector;
import com.syrizo.ess.service.ESSApi;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.base.BaseActivity_MembersInjector;
import com.syrizo.ess.ui.base.BaseDialogFragment;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.ui.base.BaseFragment_MembersInjector;
import com.syrizo.eveapi.EVEApi;
import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerAppComponent implements AppComponent {
  private Provider<OkHttpClient> provideClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<ESSApi> provideESSApiProvider;

  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  private MembersInjector<BaseFragment> baseFragmentMembersInjector;

  private Provider<EVEApi> provideEVEApiProvider;

  private MembersInjector<App> appMembersInjector;

  private MembersInjector<BaseActionCreator> baseActionCreatorMembersInjector;

  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  public static AppComponent create() {  
    return builder().build();
  }

  /**
   * Order matters here: each provider must be assigned before the factories that take it. For
   * example, the client and Gson providers must exist before the ESSApi factory is created;
   * otherwise that factory would be handed null.
   */
  private void initialize(final Builder builder) {  
    this.provideClientProvider = ScopedProvider.create(ApiModule_ProvideClientFactory.create(builder.apiModule));
    this.provideGsonProvider = ScopedProvider.create(ApiModule_ProvideGsonFactory.create(builder.apiModule));
    this.provideESSApiProvider = ScopedProvider.create(ApiModule_ProvideESSApiFactory.create(builder.apiModule, provideClientProvider, provideGsonProvider));
    this.baseActivityMembersInjector = BaseActivity_MembersInjector.create(provideESSApiProvider);
    this.baseFragmentMembersInjector = BaseFragment_MembersInjector.create(provideESSApiProvider);
    this.provideEVEApiProvider = ScopedProvider.create(ApiModule_ProvideEVEApiFactory.create(builder.apiModule, provideClientProvider));
    // The App receives the shared Gson and EVEApi. The next line gives action creators the shared
    // ESSApi and Gson.
    this.appMembersInjector = App_MembersInjector.create(provideGsonProvider, provideEVEApiProvider);
    this.baseActionCreatorMembersInjector = BaseActionCreator_MembersInjector.create(provideESSApiProvider, provideGsonProvider);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    baseActivityMembersInjector.injectMembers(baseActivity);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    baseFragmentMembersInjector.injectMembers(baseFragment);
  }

  @Override
  public void inject(BaseDialogFragment baseDialogFragment) {
    // BaseDialogFragment has no injected members, so this call does nothing.
    MembersInjectors.<BaseDialogFragment>noOp().injectMembers(baseDialogFragment);
  }

  @Override
  public void inject(App app) {
    appMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(BaseActionCreator baseActionCreator) {
    baseActionCreatorMembersInjector.injectMembers(baseActionCreator);
  }

  @Override
  public ESSApi getESSApi() {
    // The first call creates the ESSApi, together with its client and Gson; later calls return
    // that same cached instance.
    return provideESSApiProvider.get();
  }

  public static final class Builder {
    private ApiModule apiModule;

    private Builder() {
    }

    public AppComponent build() {
      // A missing ApiModule is replaced by a default instance, so create() and builder().build()
      // work with no setup.
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * A null module is rejected here with an exception; it does not fall back to the default at
     * build time.
     */
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
