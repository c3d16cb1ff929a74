/*
 * Sets BaseFragment's mApi from an ESSApi provider in one of two ways. injectMembers rejects a
 * null fragment with a NullPointerException, while the static injectMApi assigns without that
 * check. The provider is asked for a value on every call.
 */
package com.syrizo.ess.ui.base;

import com.syrizo.ess.service.ESSApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<ESSApi> mApiProvider;

  public BaseFragment_MembersInjector(Provider<ESSApi> mApiProvider) {  
    assert mApiProvider != null;
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<ESSApi> mApiProvider) {  
      return new BaseFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
  }

  public static void injectMApi(BaseFragment instance, Provider<ESSApi> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
