/*
 * Wraps a VideoView so that its media player's prepared, completed and error callbacks go to an
 * optional ad listener. The view decides once, in onAttachedToWindow, whether to start playing,
 * using the auto play flag, the WWAN flag and the active network type. Both flags must therefore
 * be set before the view is attached to take effect there.
 */
package com.pridefen.videoads.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.VideoView;

import com.pridefen.ads.core.CTVideoError;
import com.pridefen.videoads.core.NativeVideoAdListener;
import com.safedk.android.internal.partials.CloudmobiNetworkBridge;

/**
 * Plays a native video ad and tells its listener. Once attached it starts by itself while auto
 * play is on, but on a mobile network only when WWAN playing is allowed too.
 */
public class NativeVideoAdView extends VideoView {

    private NativeVideoAdListener listener;
    private boolean autoPlayEnabled = true;
    private boolean wwanPlayEnabled = false;

    public NativeVideoAdView(Context context) {
        super(context);
        // Each callback reads the listener at the moment it fires, so the listener may be set or
        // replaced after construction.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.videoPlayBegin();
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion is reported as a success with no payload.
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    CTVideoError error = new CTVideoError();
                    // Only the what code goes into the message; extra is not used.
                    error.setExtendedData(new Exception("video play error:" + what));
                    listener.onError(error);
                }
                // Returning true marks the error as handled, which keeps VideoView from showing
                // its own error dialog.
                return true;
            }
        });
    }

    public void setNativeVideoAdListener(NativeVideoAdListener listener) {
        this.listener = listener;
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public void setWWANPlayEnabled(boolean wwanPlayEnabled) {
        this.wwanPlayEnabled = wwanPlayEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Example: with both flags at their defaults, the video starts on wifi or with no active
        // network, but not on a mobile network.
        if (autoPlayEnabled && (wwanPlayEnabled || !onMobileNetwork())) {
            start();
        }
    }

    private boolean onMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = CloudmobiNetworkBridge.connectivityManagerGetActiveNetworkInfo(cm);
        // A null active network counts as not mobile, so playing may still start with no
        // connection at all.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
