package com.pridefen.appwall;

/**
 * The app wall's colours (ARGB), set through AppwallHelper.setThemeColor. A new instance holds the
 * defaults: grey tab texts, blue for the chosen tab and the bar, on white.
 */
public class CustomizeColor {
    public int tabTextColor = 0xFF757575;
    public int selectedTabTextColor = 0xFF1E88E5;
    public int indicatorColor = 0xFF1E88E5;
    public int indicatorBackgroundColor = 0xFFFFFFFF;
}
