/*
 * Shows an image given as a string: a "data:image/" URI is base64-decoded into a bitmap in place,
 * and any other string is passed to ImageLoader to load into this view. Bitmaps decoded here are
 * kept in the drawable field so that onDetachedFromWindow can recycle them and clear the image.
 * Each method first checks whether the "com.pridefen" SDK is enabled and skips its work when it is
 * not: displayImage leaves the view unchanged, getUriContent returns a generated empty object, and
 * onMeasure reports a zero size. Enabled calls are wrapped in start and stop timing measurements.
 */
package com.pridefen.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@Keep
public class SketchImageView extends ImageView {

    private static final String SCHEME = "data:image/";

    /**
     * Holds only a bitmap drawable decoded from a data URI by displayImage. It stays as it was for
     * images loaded through ImageLoader, so only decoded bitmaps are recycled on detach.
     */
    private BitmapDrawable drawable;

    /**
     * The constructors pass straight through to ImageView and add only logging and timing.
     */
    public SketchImageView(Context context) {
        super(context);
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/image/SketchImageView;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.pridefen|Lcom/pridefen/image/SketchImageView;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/pridefen/image/SketchImageView;-><init>(Landroid/content/Context;)V");
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/image/SketchImageView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        DexBridge.startMeasureIfSDKEnabled("com.pridefen|Lcom/pridefen/image/SketchImageView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/pridefen/image/SketchImageView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/image/SketchImageView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        DexBridge.startMeasureIfSDKEnabled("com.pridefen|Lcom/pridefen/image/SketchImageView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/pridefen/image/SketchImageView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * Returns the payload after the marker. For "data:image/png;base64,AAAA", ";base64," is at
     * index 14, so the substring starts at 22 and yields "AAAA".
     */
    private String getUriContent(@NonNull String uri) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/image/SketchImageView;->getUriContent(Ljava/lang/String;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.pridefen",
                "Lcom/pridefen/image/SketchImageView;->getUriContent(Ljava/lang/String;)Ljava/lang/String;");
        String content = uri;
        // An empty string skips the search and is returned as it is.
        if (!TextUtils.isEmpty(uri)) {
            // skips the 8-character ";base64," marker after the mime type; a URI without it has
            // no payload
            int marker = uri.indexOf(";base64,");
            content = marker < 0 ? "" : uri.substring(marker + 8);
        }
        stats.stopMeasure("Lcom/pridefen/image/SketchImageView;->getUriContent(Ljava/lang/String;)Ljava/lang/String;");
        return content;
    }

    public void displayImage(@NonNull String uri) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/image/SketchImageView;->displayImage(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.pridefen",
                "Lcom/pridefen/image/SketchImageView;->displayImage(Ljava/lang/String;)V");
        // Only the prefix is checked and the mime subtype after it is not, so any "data:image/"
        // URI takes this path.
        if (uri.startsWith(SCHEME)) {
            // Starts as null so that a missing payload or an undecodable byte array still clears
            // whatever image was shown before.
            BitmapDrawable drawable = null;
            String textContent = getUriContent(uri);
            if (!TextUtils.isEmpty(textContent)) {
                // Base64.decode throws IllegalArgumentException on an invalid payload, and nothing
                // here catches it.
                byte[] bytes = Base64.decode(textContent, Base64.NO_WRAP);
                // decodeByteArray returns null when the bytes are not a recognised image format,
                // and in that case drawable stays null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    // Uses the system Resources rather than the resources of the view's context.
                    Resources resources = Resources.getSystem();
                    drawable = new BitmapDrawable(resources, bitmap);
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    int targetDensity = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, displayMetrics.xdpi, displayMetrics);
                    drawable.setTargetDensity(targetDensity);
                }
            }
            this.drawable = drawable;
            setImageDrawable(this.drawable);
        } else {
            // This branch leaves this.drawable untouched, so a bitmap decoded earlier is still
            // held and will be recycled on detach.
            ImageLoader.with(getContext()).load(uri).into(this);
        }
        stats.stopMeasure("Lcom/pridefen/image/SketchImageView;->displayImage(Ljava/lang/String;)V");
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/image/SketchImageView;->onDetachedFromWindow()V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            super.onDetachedFromWindow();
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.pridefen", "Lcom/pridefen/image/SketchImageView;->onDetachedFromWindow()V");
        // The superclass runs first and the bitmap is recycled afterwards. The image is cleared
        // before the field is nulled, so the view does not keep a recycled bitmap as its drawable.
        super.onDetachedFromWindow();
        // The isRecycled check stops a second detach from recycling the same bitmap twice.
        if (this.drawable != null && !this.drawable.getBitmap().isRecycled()) {
            this.drawable.getBitmap().recycle();
            setImageDrawable(null);
            this.drawable = null;
        }
        stats.stopMeasure("Lcom/pridefen/image/SketchImageView;->onDetachedFromWindow()V");
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            // With the SDK disabled the view measures as zero by zero and takes no space in the
            // layout.
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
