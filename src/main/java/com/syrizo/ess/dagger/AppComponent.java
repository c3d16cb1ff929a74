package com.syrizo.ess.dagger;

import com.syrizo.ess.App;
import com.syrizo.ess.flux.BaseActionCreator;
import com.syrizo.ess.service.ESSApi;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.base.BaseDialogFragment;
import com.syrizo.ess.ui.base.BaseFragment;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application's one component. App builds it in onCreate and keeps it in Instance, where the
 * base classes fetch it from their constructors.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    void inject(BaseActivity baseActivity);

    void inject(BaseFragment baseFragment);

    void inject(BaseDialogFragment baseDialogFragment);

    void inject(App app);

    void inject(BaseActionCreator baseActionCreator);

    ESSApi getESSApi();

    class Instance {
        private static AppComponent sComponent;

        public static void init(AppComponent component) {
            sComponent = component;
        }

        public static AppComponent get() {
            return sComponent;
        }
    }
}
