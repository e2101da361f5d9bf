/*
 * Holds app-wide constants: server URLs, the app id, analytics ids and feature flags. The instance
 * methods add the app id to those URLs, cache the cart setting, and choose which main database
 * file name to use.
 */
package com.beldario.appid1469.helper;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class Settings {

    /**
     * The language is read from the default locale once, at class load; a later locale change does
     * not update this URL or left_menu.
     */
    static final public String CENTER_MENU = "/api.php?action=getMainMenu&lang=" + Locale.getDefault().getLanguage() + "&appId=";
    static final public String ID = "1469";
    static final public String left_menu = "http://portal.example/api/getLeftMenu/lang/" + Locale.getDefault().getLanguage() + "/appId/";
    static final public String APP_RELATIONS = "/appsRelations/api/getList/module/35561/v/1/";
    static final public String POST_URL = "http://portal.example/map/api/saveDataFromApp";
    static final public String MAIN_URL = "http://portal.example";
    static final public String MAIN_URL2 = "http://api.portal.example";
    static final public boolean isSecurityStart = false;
    static final public boolean SHOW_OFFLINE_MAP = true;
    static final public String MAP_SKU = "offline_map_access1469";
    static final public boolean isUserCanChangeId = false;
    static final public boolean isEasyMap = true;
    static final public boolean isLoadImagesFromWeb = true;

    static final public String ANALYTICS_FOR_TOURISTS_WITH_DATE = "UA-XXXXXXXX-9";
    static final public String ANALYTICS_FOR_RESIDENTS = "UA-XXXXXXXX-8";
    static final public String ANALYTICS_FOR_TOURISTS = "UA-XXXXXXXX-7";
    static final public String ANALYTICS_FOR_SHOW_COMPANY_INFO = "UA-XXXXXXXX-6";
    static final public String ANALYTICS_FOR_REMINDERS = "UA-XXXXXXXX-5";
    static final public String ANALYTICS_FOR_SERVICES = "UA-XXXXXXXX-4";
    static final public int USER_DB_VERSION = 4;
    static final public int MENU_TYPE = 1;

    // cached preference value, -1 until loaded
    static public int showCart = -1;

    static final public boolean isSingle = false;

    public String getDeliveryTypeUrl(Context context) {
        return "http://shopfront.example/api/json.php?option=get_delivery_condition&app_id=" + getAppId(context);
    }
    public String getCenterMenuUrl(Context context) {

        // With language "en" this gives MAIN_URL2 +
        // "/api.php?action=getMainMenu&lang=en&appId=1469".
        return MAIN_URL2 + CENTER_MENU + getAppId(context);
    }

    /**
     * Reads preferences only while the cache holds -1; a stored value of -1 is therefore reread on
     * every call.
     */
    public int getShowCart(Context context) {
        if (showCart == -1) {
            MyPreferencesManager myPreferencesManager = new MyPreferencesManager(context);
            showCart = myPreferencesManager.loadIntPreferences("showCart");
            return showCart;
        } else {
            return showCart;
        }
    }
    public String getLeftMenuUrl(Context context) {
        return left_menu + getAppId(context);
    }

    /**
     * Ignores context and always returns ID.
     */
    public String getAppId(Context context) {
        return ID;
    }

    public String getDbFileName(Context context) {

        // Looks for "main1469.sqlite" in the folder that holds user_db.sqlite and falls back to
        // "main.sqlite" when it is absent.
        File file = new File(context.getDatabasePath("user_db.sqlite").getParent() + "/" + "main" + getAppId(context) + ".sqlite");
        if (file.exists()) {
            return "main" + getAppId(context) + ".sqlite";
        } else {
            return "main.sqlite";
        }

    }

    /**
     * Always gives the app-specific name, whether or not the file exists.
     */
    public String getDbFileNameIfDbNotExisting(Context context) {
        return "main" + getAppId(context) + ".sqlite";
    }
}
