/*
 * Holds the web service endpoint addresses, the request field keys that go with them, and the ad
 * unit and app IDs as static strings. Each endpoint builds on apiPath, which builds on baseURL, so
 * all are fixed when the class first loads.
 */
package com.galratro.watchearn.utils;

public class URLConstants {
    /*
     * JSON URL's
     * Web Services URL's
     */

    //    Base URL; the JVM system property watchearn.baseURL (with its trailing slash) replaces it
    public static final String baseURL = System.getProperty("watchearn.baseURL", "https://www.app-host.example/");
    /**
     * Must follow baseURL because static fields initialize in text order and baseURL is read at
     * run time; a base ending in a slash gives base plus watchearn/API/, while one without it
     * fuses the segments.
     */
    public static final String apiPath = baseURL+"watchearn/API/";
    public static final String firstBannerAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String firstInterstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String firstVideoAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String getOTPURL = apiPath+"getOTP.php";
    /**
     * Each endpoint has its own mobile number key; they are equal now, so one can change alone.
     */
    public static final String getOTPMobileNoTag = "mobile_no";
    public static final String registerURL = apiPath+"register.php";
    public static final String registerMobileNoTag = "mobile_no";
    public static final String getPointsURL = apiPath+"getPoints.php";
    public static final String getPointsMobileNoTag = "mobile_no";
    public static final String watchURL = apiPath+"watch.php";
    public static final String watchMobileNoTag = "mobile_no";
    public static final String adMobAppID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    public static final String startAppAdAppId = "YOUR_STARTAPP_APP_ID";
    public static final String redeemRequestURL = apiPath+"redeemRequest.php";
    public static final String redeemRequestMobileNoTag = "mobile_no";
    public static final String redeemRequestTypeTag = "type";
    public static final String redeemRequestAmountTag = "amount";
    public static final String redeemRequestContactTag = "contact";
}
