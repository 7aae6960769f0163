package com.pridefen.appwall;

/**
 * The app wall's words, by key. An unknown key comes back as is.
 */
public class TextResources {

    public static String getText(String key) {
        switch (key) {
            case "featured":
                return "Featured";
            case "games":
                return "Games";
            case "tools":
                return "Tools";
            case "market":
                return "Market";
            default:
                return key;
        }
    }
}
