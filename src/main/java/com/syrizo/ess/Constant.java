package com.syrizo.ess;

import android.os.Environment;

public class Constant {
    public static String URL_API_MARKET = "http://www.ceve-market.org/api/";
    /**
     * Derived URLs are concatenated once, at class load. Reassigning URL_API_MARKET later does not
     * change them.
     */
    public static String URL_API_MARKET_STAT = URL_API_MARKET + "marketstat";
    public static String URL_API_MARKET_QUICKLOOK = URL_API_MARKET + "quicklook";

    public static String URL_API_MARKET_OF = "http://api.eve-central.com/api/";
    public static String URL_API_MARKET_OF_QUICKLOOK = URL_API_MARKET_OF + "quicklook";

    public static String USESYSTEM_JITA = "30000142";

    public static String URL_API_SERVER_STATUS = "https://api.eve-online.com.cn/server/ServerStatus.xml.aspx";

    /**
     * Evaluated at class load, so Constant must not be touched before an App instance exists.
     * App.onCreate assigns the same value again.
     */
    public static String ESS_FOLDER_PATH = App.getInstance().getFilesDir().getPath() + "/ess/";
    /**
     * The external storage path is read once, when the class loads.
     */
    public static String SDCARD_ESS_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ess/";

    public static String URL_FITTING_PLATFORM = "http://app-server.example/app/fittingplatform/";
    public static String URL_QUICKBUY = "http://app-server.example/app/quickbuy/commitquickbuy.php";

    public static String URL_CARSH_REPORT = "http://app-server.example/app/crashhandler/report.php";

    public static String URL_ESS2_VERSION = "http://app-server.example/ess2_version.xml";

    /**
     * Base URLs of the ESS server and of the market service (both end with "/"). ApiModule reads
     * them when the component is built.
     */
    public static String URL_ESS_API = "http://app-server.example/api/";
    public static String URL_EVE_API = "https://api-serenity.eve-online.com.cn/";

    /**
     * Base URLs of the game's map and alliance XML API (the star map's kills, sovereignty and
     * alliance list) and of the character portraits (both end with "/").
     */
    public static String URL_EVE_XML_API = "https://api.eve-online.com.cn/";
    public static String URL_IMAGE_SERVER = "http://image.eve-online.com.cn/";
}
