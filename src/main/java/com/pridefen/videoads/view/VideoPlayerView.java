/*
 * Plays the video item of the holder's ad and reports completion, errors and info to a player
 * listener. The source is picked and playback requested in the constructor. Pause saves a position
 * for resume to return to. The ended flag, set by completion or by an error, turns resume into a
 * no-op afterwards. No listener is wired until setVastPlayerListener is called.
 */
package com.pridefen.videoads.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.videoads.data.AdInfo;
import com.pridefen.videoads.model.AdVO;
import com.pridefen.videoads.model.AdsItem;
import com.pridefen.videoads.player.VastPlayer;
import com.safedk.android.internal.partials.CloudmobiFilesBridge;

import java.io.File;

/**
 * Plays the video of a rewarded ad: the downloaded creative when there is one, else its URL.
 */
public class VideoPlayerView extends VideoView {

    private int position;
    private boolean ended;

    public VideoPlayerView(Context context, RequestHolder holder) {
        super(context);
        // The holder's ad object must be an AdVO with a video item, or this cast or chain throws.
        AdsItem video = ((AdVO) holder.getAdsVO()).getAdContent().getVideoItem();
        // The cached creative is looked up by the item's cid under the creative directory; without
        // that file the URL is streamed instead.
        File creative = new File(Const.CreativePath, video.getCid());
        if (CloudmobiFilesBridge.fileExists(creative)) {
            setVideoPath(creative.getPath());
        } else {
            setVideoURI(Uri.parse(video.getUrl()));
        }
        start();
    }

    public void setVideoPreparedListener(MediaPlayer.OnPreparedListener listener) {
        setOnPreparedListener(listener);
    }

    public void setVastPlayerListener(final VastPlayer.VastPlayerListener listener) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ended = true;
                listener.onVideoComplete();
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ended = true;
                listener.onVideoError(what);
                return true;
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                listener.onVideoInfo(new AdInfo(what, extra));
                // Returning false reports the info as not handled.
                return false;
            }
        });
    }

    @Override
    public void pause() {
        // The position is taken before pausing so resume can seek back to it. Example: paused at
        // 12,500 ms, resume seeks to 12,500 and starts again.
        position = getCurrentPosition();
        super.pause();
    }

    /**
     * Goes on from where pause left off, unless the video has ended.
     */
    @Override
    public void resume() {
        if (!ended) {
            seekTo(position);
            start();
        }
    }

    public void stop() {
        stopPlayback();
    }

    public void release() {
        // suspend frees the player's resources while the view itself stays.
        suspend();
    }
}
