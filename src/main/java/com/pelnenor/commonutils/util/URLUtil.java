/*
 * Normalises web addresses into an https form and picks one of two caller-supplied cloud URLs from
 * a token's trimmed length and first character; getCloudURL and isCloudURL apply the same test.
 */
package com.pelnenor.commonutils.util;

public class URLUtil {
    private static final String LOG_TAG = URLUtil.class.getSimpleName();

    public static String formatURL(String URL) {
        String formattedURL;
        if (URL == null) {
            formattedURL = null;
        } else {
            formattedURL = URL.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
            if (!formattedURL.startsWith("https://") && !formattedURL.startsWith("http://")) {
                formattedURL = "https://" + formattedURL;
            }
        }
        return formattedURL;
    }

    public static String getBaseURL(String url){
        // Does the same prefix strip as formatURL but adds no scheme; null input throws
        // NullPointerException.
        return url.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)","");
    }

    /**
     * A trimmed length of 8 whose first character is 1 picks cloudBaseUrl, and a trimmed length of
     * 7 picks cloudRuUrl. Anything else, including a non-digit first character, gives "".
     */
    public static String getCloudURL(String token, String cloudBaseUrl,String cloudRuUrl){
        String cloudUrl ="";
        if(token.trim().length() == 8){
            try {
                if(Integer.parseInt(token.substring(0, 1)) == 1){
                    cloudUrl = cloudBaseUrl;
                }
            } catch (NumberFormatException ex){
                LoggerUtil.log( LOG_TAG, "Invalid token" );
            }
        }else if(token.trim().length() == 7){
            cloudUrl = cloudRuUrl;
        }
        return cloudUrl;
    }

    /**
     * True exactly when getCloudURL would pick one of the two URLs instead of returning "".
     */
    public static boolean isCloudURL(String token){
        if(token.trim().length() == 8){
            try {
                if(Integer.parseInt(token.substring(0, 1)) == 1){
                    return true;
                }
            } catch (NumberFormatException ex) {
                LoggerUtil.log( LOG_TAG, "Invalid token" );
            }
        }else if(token.trim().length() == 7){
            return true;
        }
        return false;
    }
}
