/*
 * Builds the end card view trees in code, one for the full-screen ad and one for the dialog, both
 * around the shared card from content. Callers find the views afterwards by the generated ids,
 * which are fixed once per process when the class loads. content places the poster and the details
 * side by side or stacked, scales sizes by the given density, and adds the store badge only when
 * the ad has a click URL.
 */
package com.pridefen.videoads.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.videoads.model.AdVO;

/**
 * Builds the end card views in code; the caller fills them by these ids. Placeholders stand in
 * for the icon and the store badge: one solid colour each.
 */
public class AdLayoutFactory {

    /**
     * generateViewId yields ids that cannot clash with ids generated for app resources, so a
     * lookup by these ids finds only views built here.
     */
    public static final int ID_ICON = View.generateViewId();
    public static final int ID_POSTER = View.generateViewId();
    public static final int ID_TITLE = View.generateViewId();
    public static final int ID_GOTO_STORE = View.generateViewId();
    public static final int ID_DESC = View.generateViewId();
    public static final int ID_ACTION = View.generateViewId();
    public static final int ID_CLOSE = View.generateViewId();

    /**
     * The full-screen end card: the poster (when it has come) beside or above the app's details,
     * and a close icon.
     */
    public static ViewGroup createAdLayout(AdVO ad, boolean vertical, boolean hasPoster) {
        Context context = ContextHolder.getGlobalAppContext();
        // Density comes from the app context's resources here, while the dialog variant takes it
        // as an argument.
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        // A click URL that is null or empty leaves out the store badge.
        LinearLayout card = content(context, vertical, hasPoster, density, !TextUtils.isEmpty(ad.getAdContent().getClickUrl()));
        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(context);
        close.setId(ID_CLOSE);
        close.setImageDrawable(Utils.getCloseDrawable());
        close.setContentDescription("Close");
        // The close icon is 30 dp square in the top right corner, and it is added after the card
        // so that it draws above it.
        root.addView(close, new FrameLayout.LayoutParams(Utils.dpToPx(30), Utils.dpToPx(30), Gravity.TOP | Gravity.RIGHT));
        return root;
    }

    /**
     * The end card of the dialog, w x h pixels; the dialog adds its own close button.
     */
    public static ViewGroup createDialogLayout(AdVO.AdContent content, boolean vertical, float density, int w, int h) {
        Context context = ContextHolder.getGlobalAppContext();
        FrameLayout root = new FrameLayout(context);
        // hasPoster is always true here, so the dialog card always has a poster slot; the card is
        // w x h pixels, centred in the root.
        root.addView(content(context, vertical, true, density, !TextUtils.isEmpty(content.getClickUrl())),
                new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
        return root;
    }

    private static LinearLayout content(Context context, boolean vertical, boolean hasPoster, float density, boolean hasStore) {
        // Padding is 12 dp turned into whole pixels: at density 2.75 it is 33, and the action
        // button gets half of that, 16, above and below.
        int pad = (int) (12 * density);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        if (hasPoster) {
            ImageView poster = new ImageView(context);
            poster.setId(ID_POSTER);
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The poster has size 0 along the card's direction and weight 1: when vertical it
            // fills the width and takes the spare height, otherwise it fills the height and shares
            // the width.
            card.addView(poster, new LinearLayout.LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
                    vertical ? 0 : ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setGravity(Gravity.CENTER_HORIZONTAL);
        info.setPadding(pad, pad, pad, pad);
        // When vertical, the details wrap their height and have no weight, so the poster takes all
        // the remaining height; when horizontal, both halves weigh 1 and split the width evenly.
        card.addView(info, new LinearLayout.LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
                vertical ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, vertical ? 0 : 1));

        View icon = new ImageView(context);
        icon.setId(ID_ICON);
        icon.setBackgroundColor(Color.rgb(255, 160, 0));
        // The icon placeholder is 56 dp square, for example 154 px at density 2.75.
        info.addView(icon, new LinearLayout.LayoutParams((int) (56 * density), (int) (56 * density)));
        TextView title = new TextView(context);
        title.setId(ID_TITLE);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        info.addView(title);
        TextView desc = new TextView(context);
        desc.setId(ID_DESC);
        desc.setTextColor(Color.DKGRAY);
        info.addView(desc);
        TextView action = new TextView(context);
        action.setId(ID_ACTION);
        action.setTextColor(Color.WHITE);
        action.setBackgroundColor(Color.rgb(30, 136, 229));
        action.setPadding(pad, pad / 2, pad, pad / 2);
        info.addView(action);
        // Without a click URL no view has ID_GOTO_STORE, so a lookup by that id returns null.
        if (hasStore) {
            ImageView store = new ImageView(context);
            store.setId(ID_GOTO_STORE);
            store.setBackgroundColor(Color.rgb(67, 160, 71));
            store.setContentDescription("Store");
            info.addView(store, new LinearLayout.LayoutParams((int) (120 * density), (int) (36 * density)));
        }
        return card;
    }
}
