/*
 * Turns one JSON settings object into four strings, read once in the constructor and returned by
 * plain getters. A key that is missing from the object leaves its field null, because optString
 * then falls back to the null given here.
 */
package tech.velnolio.qutar;

import org.json.JSONObject;

/**
 * The mixed settings that the app's settings server answers. A value the answer lacks is null.
 */
public class MixList {

    private final String appDownloadLinkShowOrNot;
    private final String appDownloadLinklink;
    private final String shareImageImageUrl;
    private final String shareImageShareText;

    /**
     * The settings object must not be null. Each field is read from it only once, so changing the
     * JSON object later does not change the values kept here.
     */
    public MixList(JSONObject settings) {
        appDownloadLinkShowOrNot = settings.optString("appDownloadLinkShowOrNot", null);
        appDownloadLinklink = settings.optString("appDownloadLinklink", null);
        shareImageImageUrl = settings.optString("shareImageImageUrl", null);
        shareImageShareText = settings.optString("shareImageShareText", null);
    }

    public String getAppDownloadLinkShowOrNot() {
        return appDownloadLinkShowOrNot;
    }

    public String getAppDownloadLinklink() {
        return appDownloadLinklink;
    }

    public String getShareImageImageUrl() {
        return shareImageImageUrl;
    }

    public String getShareImageShareText() {
        return shareImageShareText;
    }
}
