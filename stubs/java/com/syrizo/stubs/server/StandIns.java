/*
 * Starts the stand-ins of the servers (EssServer for the app's own server, GameServer for the
 * game's services) for the tests and the start command, points the app's settings (Constant's
 * base URLs) at them and builds the component again, as App.onCreate does.
 */
package com.syrizo.stubs.server;

import com.syrizo.ess.App;
import com.syrizo.ess.Constant;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.dagger.DaggerAppComponent;

import java.io.IOException;

public class StandIns {

    public static EssServer ess;
    public static GameServer game;

    /** Call after App.onCreate: the component it built is replaced by one that uses the stand-ins. */
    public static void start() throws IOException {
        ess = new EssServer();
        game = new GameServer();
        Constant.URL_ESS_API = ess.start();
        String gameUrl = game.start();
        Constant.URL_EVE_API = gameUrl + "crest/";
        Constant.URL_API_MARKET = gameUrl + "market/";
        Constant.URL_EVE_XML_API = gameUrl + "xml/";
        Constant.URL_IMAGE_SERVER = gameUrl + "image/";
        AppComponent.Instance.init(DaggerAppComponent.builder().build());
        AppComponent.Instance.get().inject(App.getInstance());
    }

    public static void stop() {
        ess.stop();
        game.stop();
    }
}
