// Stand-in for the Smaato SOMA SDK's banner interface (outside code, an ad network: no ad serving).
package com.smaato.soma;

import com.smaato.soma.internal.requests.settings.UserSettings;

public interface BaseViewInterface {

    void setAdSettings(AdSettings adSettings);

    AdSettings getAdSettings();

    void setUserSettings(UserSettings userSettings);

    UserSettings getUserSettings();

    void setBannerStateListener(BannerStateListener listener);

    void addAdListener(AdListenerInterface listener);

    boolean removeAdListener(AdListenerInterface listener);

    void asyncLoadNewBanner();

    int getBackgroundColor();

    boolean isLocationUpdateEnabled();

    void setLocationUpdateEnabled(boolean enabled);

    boolean isScalingEnabled();

    void setScalingEnabled(boolean enabled);
}
