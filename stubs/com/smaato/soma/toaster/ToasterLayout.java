// Stand-in for the Smaato SOMA SDK's banner layout (outside code, an ad network: no ad serving).
// It holds the banner's settings and listeners; execute() shows it, reset() hides it again.
package com.smaato.soma.toaster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdSettings;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.ToasterBanner;
import com.smaato.soma.internal.requests.settings.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps settings, listeners and the location flag in plain fields and loads no ads. The banner
 * argument is not stored; execute() only makes the view visible and reset() only hides it.
 */
public class ToasterLayout extends View {

    private AdSettings adSettings = new AdSettings();
    private UserSettings userSettings = new UserSettings();
    private final List<AdListenerInterface> adListeners = new ArrayList<>();
    private BannerStateListener bannerStateListener;
    private boolean locationUpdateEnabled;

    public ToasterLayout(Context context, ToasterBanner banner) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setVisibility(View.GONE);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setAdSettings(AdSettings adSettings) {
        this.adSettings = adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public void addAdListener(AdListenerInterface listener) {
        adListeners.add(listener);
    }

    public boolean removeAdListener(AdListenerInterface listener) {
        return adListeners.remove(listener);
    }

    public void setBannerStateListener(BannerStateListener listener) {
        this.bannerStateListener = listener;
    }

    public boolean isLocationUpdateEnabled() {
        return locationUpdateEnabled;
    }

    public void setLocationUpdateEnabled(boolean enabled) {
        this.locationUpdateEnabled = enabled;
    }

    public int getBackgroundColor() {
        Drawable background = getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
    }

    public void execute() {
        setVisibility(View.VISIBLE);
    }

    public void reset() {
        setVisibility(View.GONE);
    }
}
