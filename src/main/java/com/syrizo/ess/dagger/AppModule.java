/*
 * Module that includes ApiModule and binds one singleton String, "HelloWorld!".
 */
package com.syrizo.ess.dagger;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(includes = {
        ApiModule.class
})
public class AppModule {

    @Provides
    @Singleton
    public String provideHelloWorld() {
        return "HelloWorld!";
    }
}
