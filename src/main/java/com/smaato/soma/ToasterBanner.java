/*
 * Shows an ad banner that slides up into place inside a parent view and slides back down when
 * dismissed, with a close button drawn over it. init builds a fresh ToasterLayout and close
 * button, sizes them, and attaches the banner to the parent. It carries the previous layout's
 * settings, location flag, ad listeners and banner state listener over to the new layout. Each
 * public method logs, checks DexBridge.isSDKEnabled and returns a default when that check fails;
 * otherwise it runs a matching inner method between StartTimeStats measures, and most inner
 * methods do their work inside a Job. appear executes the layout and runs SlideIn, while disappear
 * resets the layout and runs SlideOut; the end job of each slide shows or hides the close button.
 */
package com.smaato.soma;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.smaato.soma.debug.Debugger;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.internal.utilities.Converter;
import com.smaato.soma.toaster.CloseButtonView;
import com.smaato.soma.toaster.ToasterLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ToasterBanner extends RelativeLayout implements BaseViewInterface {

	/**
	 * Only stored by setScalingEnabled and read by isScalingEnabled; nothing here passes it to the
	 * layout.
	 */
	private boolean mScalingEnabled;
	/**
	 * Used by init to build the close button and the layout; a new value from setContext takes
	 * effect at the next init.
	 */
	private Context mContext;
	/**
	 * Replaced by a new instance on every init; all delegating methods act on whichever instance
	 * is current.
	 */
	private ToasterLayout mToasterLayout;
	/**
	 * Made visible by SlideInEnd when a slide-in finishes and hidden by init and SlideOutEnd.
	 */
	CloseButtonView mCloseButton;
	/**
	 * Cast to ViewGroup in init and disappearAndDestroy, so it must be a ViewGroup or null.
	 */
	private View mParentView;
	// Kept here so that each new layout from init gets the listeners given to the last.
	private final List<AdListenerInterface> mAdListeners = new ArrayList<AdListenerInterface>();
	/**
	 * Remembered so that init can hand it to each new layout.
	 */
	private BannerStateListener mBannerStateListener;

	public ToasterBanner(final Context context, final View parent) {
		// A this(...) call must be the first statement, so the static helper is the only way to
		// run the log and fetch the stats before the private constructor runs.
		this(context, parent, logConstructorAndGetStats());
		// Runs after the private constructor returns, including when it returned early because the
		// SDK check failed.
		StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/ToasterBanner;-><init>(Landroid/content/Context;Landroid/view/View;)V");
	}

	// Logs the public constructor call before the delegated constructor runs.
	private static StartTimeStats logConstructorAndGetStats() {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;-><init>(Landroid/content/Context;Landroid/view/View;)V");
		return StartTimeStats.getInstance();
	}

	private ToasterBanner(final Context context, final View parent, final StartTimeStats stats) {
		super(context);
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;-><init>(Landroid/content/Context;Landroid/view/View;)V");
		// When the check fails, the constructor returns before storing the context and parent, so
		// init never runs and no layout is built.
		if (!DexBridge.startMeasureIfSDKEnabled("com.smaato|Lcom/smaato/soma/ToasterBanner;-><init>(Landroid/content/Context;Landroid/view/View;)V")) {
			return;
		}
		this.mContext=context;
		this.mParentView=parent;
		// Builds the close button and the first layout and attaches the banner to the parent, so
		// mToasterLayout is set once the constructor finishes.
		new Job<Void>() {

			protected Void process() {
                init();
				return null;
			}
		}.execute();
	}

	@Override
	public void setAdSettings(final AdSettings adSettings) {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->setAdSettings(Lcom/smaato/soma/AdSettings;)V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		// Same shape as every public wrapper: the measure begins only after the enabled check
		// passes, and stopMeasure uses the same signature string as startMeasure.
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato",
				"Lcom/smaato/soma/ToasterBanner;->setAdSettings(Lcom/smaato/soma/AdSettings;)V");
		safedk_ToasterBanner_setAdSettings_9560bd0e2276381600544d6406f64eb3(adSettings);
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->setAdSettings(Lcom/smaato/soma/AdSettings;)V");
	}

	@Override
	public void setBannerStateListener(final BannerStateListener l) {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->setBannerStateListener(Lcom/smaato/soma/BannerStateListener;)V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato",
				"Lcom/smaato/soma/ToasterBanner;->setBannerStateListener(Lcom/smaato/soma/BannerStateListener;)V");
		safedk_ToasterBanner_setBannerStateListener_895c45d735a974afa171bf783db3b56e(l);
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->setBannerStateListener(Lcom/smaato/soma/BannerStateListener;)V");
	}

	public void setContext(final Context context) {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->setContext(Landroid/content/Context;)V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato", "Lcom/smaato/soma/ToasterBanner;->setContext(Landroid/content/Context;)V");
		safedk_ToasterBanner_setContext_a226b413e13bf0002cfbf25b52247a90(context);
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->setContext(Landroid/content/Context;)V");
	}

	private void init() {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->init()V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato", "Lcom/smaato/soma/ToasterBanner;->init()V");
		safedk_ToasterBanner_init_0aa16bb63d44d19cdd0e52624fedef00();
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->init()V");
	}

	private void safedk_ToasterBanner_init_0aa16bb63d44d19cdd0e52624fedef00() {
		Debugger.methodStart(new Object() {
		});
		// Drops the previous close button and layout so that a repeated init leaves exactly one of
		// each as children.
		this.removeAllViews();
		this.mCloseButton = new CloseButtonView(this.mContext);
		// Tapping the close button slides the banner out and detaches it from the parent.
		this.mCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToasterBanner.this.disappearAndDestroy();
			}
		});
		UserSettings us = null;
		AdSettings as = null;
		boolean locationUpdateEnabled = false;
		// On the first init there is no old layout, so the settings stay null and the location
		// flag stays false.
		if (this.mToasterLayout != null) {

			us = this.mToasterLayout.getUserSettings();
			as = this.mToasterLayout.getAdSettings();
			locationUpdateEnabled = this.mToasterLayout.isLocationUpdateEnabled();
		}
		this.mToasterLayout = new ToasterLayout(this.mContext,
				ToasterBanner.this);
		// Settings are copied only when both are non-null; if either is missing, the new layout
		// keeps its own defaults for both.
		if (as != null && us != null) {

			this.mToasterLayout.setAdSettings(as);
			this.mToasterLayout.setUserSettings(us);
		}
		// Re-adds every listener recorded by addAdListener, because the new layout starts without
		// any.
		for (AdListenerInterface ali : this.mAdListeners) {
			this.mToasterLayout.addAdListener(ali);
		}
		this.mToasterLayout.setBannerStateListener(this.mBannerStateListener);
		this.mToasterLayout.setLocationUpdateEnabled(locationUpdateEnabled);

		this.setBackgroundColor(Color.TRANSPARENT);
		// Stays hidden until SlideInEnd shows it at the end of a slide-in.
		this.mCloseButton.setVisibility(View.GONE);

		// The layout gets the minimal height and the banner gets 20 px more, e.g. 50 gives a 50 px
		// layout in a 70 px banner; that banner height is also the distance SlideIn and SlideOut
		// move it.
		this.mToasterLayout.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, Converter.getInstance()
						.getMinimalHeight(this.getContext())));
		this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Converter.getInstance().getMinimalHeight(this.getContext())
						+ (int) 20f));
		if (this.mCloseButton != null) {
			this.addView(this.mCloseButton);
		}

		if (this.mToasterLayout != null) {
			this.addView(this.mToasterLayout);
		}
		// The close button was added before the layout, so without this it would be drawn under
		// the layout.
		this.mCloseButton.bringToFront();
		// Adding is skipped when the banner already has a parent, since Android refuses to add a
		// view that already has one; after disappearAndDestroy the parent is null, so a later init
		// re-attaches it.
		if (this.mParentView != null && this.getParent() == null) {
			((ViewGroup) this.mParentView).addView(this);
		}
	}

	@Override
	public void addAdListener(AdListenerInterface ali) {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->addAdListener(Lcom/smaato/soma/AdListenerInterface;)V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato",
				"Lcom/smaato/soma/ToasterBanner;->addAdListener(Lcom/smaato/soma/AdListenerInterface;)V");
		safedk_ToasterBanner_addAdListener_697382347dfca36217a9d1f86c6ada43(ali);
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->addAdListener(Lcom/smaato/soma/AdListenerInterface;)V");
	}

	public void appear() {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->appear()V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato", "Lcom/smaato/soma/ToasterBanner;->appear()V");
		safedk_ToasterBanner_appear_f7dd7581f635e1552820eb4426d45899();
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->appear()V");
	}

	@Override
	public void asyncLoadNewBanner() {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->asyncLoadNewBanner()V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato", "Lcom/smaato/soma/ToasterBanner;->asyncLoadNewBanner()V");
		safedk_ToasterBanner_asyncLoadNewBanner_240023f5250016ecd53626cad6473d69();
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->asyncLoadNewBanner()V");
	}

	public void disappear() {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->disappear()V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato", "Lcom/smaato/soma/ToasterBanner;->disappear()V");
		safedk_ToasterBanner_disappear_2f5bda30f69cfef38b42fd62f7811c86();
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->disappear()V");
	}

	public void disappearAndDestroy() {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->disappearAndDestroy()V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato", "Lcom/smaato/soma/ToasterBanner;->disappearAndDestroy()V");
		safedk_ToasterBanner_disappearAndDestroy_63efe8e216b637dd0e71873414dcfd9d();
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->disappearAndDestroy()V");
	}

	@Override
	public AdSettings getAdSettings() {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->getAdSettings()Lcom/smaato/soma/AdSettings;");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return null;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato",
				"Lcom/smaato/soma/ToasterBanner;->getAdSettings()Lcom/smaato/soma/AdSettings;");
		AdSettings settings = safedk_ToasterBanner_getAdSettings_1c0e151e3493d2bf37613ab276fa1bd0();
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->getAdSettings()Lcom/smaato/soma/AdSettings;");
		return settings;
	}

	@Override
	public int getBackgroundColor() {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->getBackgroundColor()I");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return 0;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato", "Lcom/smaato/soma/ToasterBanner;->getBackgroundColor()I");
		int backgroundColor = safedk_ToasterBanner_getBackgroundColor_53f5680df730c8cec8233c04e2b4cd30();
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->getBackgroundColor()I");
		return backgroundColor;
	}

	@Override
	public UserSettings getUserSettings() {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->getUserSettings()Lcom/smaato/soma/internal/requests/settings/UserSettings;");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return null;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato",
				"Lcom/smaato/soma/ToasterBanner;->getUserSettings()Lcom/smaato/soma/internal/requests/settings/UserSettings;");
		UserSettings settings = safedk_ToasterBanner_getUserSettings_8c78b0234dbcafac475cca909211340a();
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->getUserSettings()Lcom/smaato/soma/internal/requests/settings/UserSettings;");
		return settings;
	}

	@Override
	public boolean isLocationUpdateEnabled() {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->isLocationUpdateEnabled()Z");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato", "Lcom/smaato/soma/ToasterBanner;->isLocationUpdateEnabled()Z");
		boolean enabled = safedk_ToasterBanner_isLocationUpdateEnabled_99e22b141fbd85a738721279fc5a1dc4();
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->isLocationUpdateEnabled()Z");
		return enabled;
	}

		/**
		 * Adds to the current layout and also records the listener, so each layout built by a
		 * later init receives it too.
		 */
		public void safedk_ToasterBanner_addAdListener_697382347dfca36217a9d1f86c6ada43(final AdListenerInterface ali) {
			new Job<Void>() {

				@Override
				protected Void process() {
					mToasterLayout.addAdListener(ali);
					mAdListeners.add(ali);
					return null;
				}
			}.execute();
		}

		/**
		 * Needs a layout from init; the layout is executed first, then the banner slides in from
		 * below.
		 */
		public void safedk_ToasterBanner_appear_f7dd7581f635e1552820eb4426d45899() {
			Debugger.methodStart(new Object() {
			});
			new Job<Void>() {

				@Override
				protected Void process() {
					mToasterLayout.execute();
					new SlideIn(ToasterBanner.this).execute();
					return null;
				}

			}.execute();
		}

		/**
		 * disappear resets the current layout before init replaces it. init carries that layout's
		 * ad and user settings and location flag over to the new one, and gives it the banner's
		 * listeners.
		 */
		public void safedk_ToasterBanner_asyncLoadNewBanner_240023f5250016ecd53626cad6473d69() {
			// init does not reset translationY, so once the slide-out has run the banner stays
			// lowered until appear slides it back in.
			new Job<Void>() {
				@Override
				protected Void process() {
					disappear();
					init();
					return null;
				}
			}.execute();
		}

		/**
		 * Slides out as disappear does, then removes the banner from mParentView; the stored
		 * parent is kept, so a later init can attach it again.
		 */
		public void safedk_ToasterBanner_disappearAndDestroy_63efe8e216b637dd0e71873414dcfd9d() {
			new Job<Void>() {
				@Override
				protected Void process() {
					disappear();
					if (mParentView != null) {
						((ViewGroup) mParentView).removeView(ToasterBanner.this);
					}
					return null;
				}
			}.execute();
		}

		/**
		 * Resets the current layout before sliding out; SlideOutEnd hides the close button when
		 * the slide ends.
		 */
		public void safedk_ToasterBanner_disappear_2f5bda30f69cfef38b42fd62f7811c86() {
			Debugger.methodStart(new Object() {
			});
			new Job<Void>() {

				@Override
				protected Void process() {
					mToasterLayout.reset();
					new SlideOut(ToasterBanner.this).execute();
					return null;
				}

			}.execute();

		}

		/**
		 * Returns null when no layout exists yet; Job.execute passes back the value that process
		 * returns.
		 */
		public AdSettings safedk_ToasterBanner_getAdSettings_1c0e151e3493d2bf37613ab276fa1bd0() {
			return new Job<AdSettings>() {

				@Override
				protected AdSettings process() {
					AdSettings res = null;
					if (ToasterBanner.this.mToasterLayout != null) {
						res = ToasterBanner.this.mToasterLayout.getAdSettings();
					}
					return res;
				}

			}.execute();
		}

		/**
		 * Falls back to 0 when there is no layout.
		 */
		public int safedk_ToasterBanner_getBackgroundColor_53f5680df730c8cec8233c04e2b4cd30() {
			return new Job<Integer>(){

				@Override
				protected Integer process() {
					int backgroundColor = 0;// transparent
					if (ToasterBanner.this.mToasterLayout != null) {
						backgroundColor = ToasterBanner.this.mToasterLayout
								.getBackgroundColor();
					}
					return backgroundColor;
				}}.execute();
		}

		/**
		 * Returns null when no layout exists yet.
		 */
		public UserSettings safedk_ToasterBanner_getUserSettings_8c78b0234dbcafac475cca909211340a() {
			return new Job<UserSettings>() {

				@Override
				protected UserSettings process() {
					UserSettings res = null;
					if (ToasterBanner.this.mToasterLayout != null) {
						res = ToasterBanner.this.mToasterLayout.getUserSettings();
					}
					return res;
				}
			}.execute();
		}

		/**
		 * Returns false when there is no layout; init reads the same flag from the old layout when
		 * it carries it over.
		 */
		public boolean safedk_ToasterBanner_isLocationUpdateEnabled_99e22b141fbd85a738721279fc5a1dc4() {
			return new Job<Boolean>() {

				@Override
				protected Boolean process() {
					boolean res = false;
					if (ToasterBanner.this.mToasterLayout != null) {
						res = ToasterBanner.this.mToasterLayout.isLocationUpdateEnabled();
					}
					return res;
				}
			}.execute();


		}

	@Override
	public final boolean isScalingEnabled() {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->isScalingEnabled()Z");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato", "Lcom/smaato/soma/ToasterBanner;->isScalingEnabled()Z");
		boolean scalingEnabled = safedk_ToasterBanner_isScalingEnabled_8450d99595ddf681c6f639ccc7ab88b9();
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->isScalingEnabled()Z");
		return scalingEnabled;
	}

		/**
		 * Plain field read, not wrapped in a Job.
		 */
		public boolean safedk_ToasterBanner_isScalingEnabled_8450d99595ddf681c6f639ccc7ab88b9() {
			return this.mScalingEnabled;
		}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With the SDK disabled, the banner measures as 0 by 0 and takes no space in its parent.
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			setMeasuredDimension(0, 0);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean removeAdListener(AdListenerInterface ali) {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->removeAdListener(Lcom/smaato/soma/AdListenerInterface;)Z");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato",
				"Lcom/smaato/soma/ToasterBanner;->removeAdListener(Lcom/smaato/soma/AdListenerInterface;)Z");
		boolean removed = safedk_ToasterBanner_removeAdListener_f77ecbdb8215b6c14f9c97bb72c17132(ali);
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->removeAdListener(Lcom/smaato/soma/AdListenerInterface;)Z");
		return removed;
	}

	/**
	 * The listener leaves the local list whether or not the layout held it; the result comes only
	 * from the layout's removal.
	 */
	public boolean safedk_ToasterBanner_removeAdListener_f77ecbdb8215b6c14f9c97bb72c17132(final AdListenerInterface ali) {
		return new Job<Boolean>() {

			@Override
			protected Boolean process() {
				mAdListeners.remove(ali);
				return mToasterLayout.removeAdListener(ali);
			}
		}.execute();
	}

	/**
	 * Applies only to the current layout; init carries it to the next layout only if user settings
	 * are also set.
	 */
	public void safedk_ToasterBanner_setAdSettings_9560bd0e2276381600544d6406f64eb3(final AdSettings adSettings) {
		new Job<Void>() {

			@Override
			protected Void process() {
				mToasterLayout.setAdSettings(adSettings);
				return null;
			}


		}.execute();
	}

	/**
	 * The listener is stored only when a layout exists, so only in that case does init pass it on
	 * to later layouts.
	 */
	public void safedk_ToasterBanner_setBannerStateListener_895c45d735a974afa171bf783db3b56e(final BannerStateListener l) {
		new Job<Void>() {

			@Override
			protected Void process() {
				if (mToasterLayout != null) {
					mToasterLayout.setBannerStateListener(l);
					mBannerStateListener = l;
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Only stores the context; the existing close button and layout keep the context they were
	 * built with.
	 */
	public void safedk_ToasterBanner_setContext_a226b413e13bf0002cfbf25b52247a90(final Context context) {
		this.mContext = context;
	}

	/**
	 * Ignored when there is no layout; otherwise init copies the flag from this layout to the
	 * next.
	 */
	public void safedk_ToasterBanner_setLocationUpdateEnabled_911f9a0ed7b33578c26b27094f4803a0(final boolean locationUpdateEnabled) {
		new Job<Void>() {

			@Override
			protected Void process() {
				if (mToasterLayout != null) {
					mToasterLayout.setLocationUpdateEnabled(locationUpdateEnabled);
				}
				return null;
			}
		}.execute();
	}

	@Override
	public void setLocationUpdateEnabled(boolean locationUpdateEnabled) {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->setLocationUpdateEnabled(Z)V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato", "Lcom/smaato/soma/ToasterBanner;->setLocationUpdateEnabled(Z)V");
		safedk_ToasterBanner_setLocationUpdateEnabled_911f9a0ed7b33578c26b27094f4803a0(locationUpdateEnabled);
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->setLocationUpdateEnabled(Z)V");
	}

	/**
	 * Stores the flag without touching any view.
	 */
	public void safedk_ToasterBanner_setScalingEnabled_d496f3f1bff2f6b290bb01402fa8f951(boolean mScalingEnabled) {
		this.mScalingEnabled = mScalingEnabled;
	}

	@Override
	public final void setScalingEnabled(boolean scalingEnabled) {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->setScalingEnabled(Z)V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato", "Lcom/smaato/soma/ToasterBanner;->setScalingEnabled(Z)V");
		safedk_ToasterBanner_setScalingEnabled_d496f3f1bff2f6b290bb01402fa8f951(scalingEnabled);
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->setScalingEnabled(Z)V");
	}

	/**
	 * Applies only to the current layout; init carries it over only together with non-null ad
	 * settings.
	 */
	public void safedk_ToasterBanner_setUserSettings_d3724c46a11fbb13bc9dff9b05fbd900(final UserSettings us) {
		new Job<Void>() {
			@Override
			protected Void process() {
				mToasterLayout.setUserSettings(us);
				return null;
			}
		}.execute();
	}

	@Override
	public void setUserSettings(UserSettings us) {
		Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/ToasterBanner;->setUserSettings(Lcom/smaato/soma/internal/requests/settings/UserSettings;)V");
		if (!DexBridge.isSDKEnabled("com.smaato")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.smaato",
				"Lcom/smaato/soma/ToasterBanner;->setUserSettings(Lcom/smaato/soma/internal/requests/settings/UserSettings;)V");
		safedk_ToasterBanner_setUserSettings_d3724c46a11fbb13bc9dff9b05fbd900(us);
		instance.stopMeasure("Lcom/smaato/soma/ToasterBanner;->setUserSettings(Lcom/smaato/soma/internal/requests/settings/UserSettings;)V");
	}

	/**
	 * Slides the banner in from below its place; SlideInListener hears the end of the slide.
	 */
	static class SlideIn extends Job<Void> {
		/**
		 * The banner whose translationY is animated; its layout params must already be set by
		 * init.
		 */
		final ToasterBanner banner;

		SlideIn(final ToasterBanner outer) {
			this.banner = outer;
		}

		protected Void process() {
			final int yDest = 0;
			// Animates from the banner height down to 0, e.g. a 70 px banner starts 70 px below
			// its place and rises to it.
			ObjectAnimator slide = ObjectAnimator.ofFloat(banner, "translationY", banner.getLayoutParams().height, yDest);
			// Passes the destination on so that the end job can pin the final position.
			slide.addListener(new SlideInListener(this, yDest));
			slide.start();
			return null;
		}
	}

	/**
	 * Only the end of the animation triggers work; cancel, repeat and start are ignored.
	 */
	static class SlideInListener implements Animator.AnimatorListener {
		final SlideIn slideIn;
		final int yDest;

		SlideInListener(final SlideIn outer, final int yDest) {
			this.slideIn = outer;
			this.yDest = yDest;
		}

		public void onAnimationCancel(final Animator animator) {
		}

		public void onAnimationEnd(final Animator animator) {
			new SlideInEnd(this).execute();
		}

		public void onAnimationRepeat(final Animator animator) {
		}

		public void onAnimationStart(final Animator animator) {
		}
	}

	/**
	 * Runs once the banner has slid in: settles it at its destination and shows the close button.
	 */
	static class SlideInEnd extends Job<Void> {
		final SlideInListener listener;

		SlideInEnd(final SlideInListener outer) {
			this.listener = outer;
		}

		protected Void process() {
			ToasterBanner banner = listener.slideIn.banner;
			// Sets the final position explicitly at the destination, 0.
			banner.setTranslationY(listener.yDest);
			// The close button becomes usable only once the banner has arrived.
			banner.mCloseButton.setVisibility(View.VISIBLE);
			return null;
		}
	}

	/**
	 * Slides the banner out below its place; SlideOutListener hears the end of the slide.
	 */
	static class SlideOut extends Job<Void> {
		final ToasterBanner banner;

		SlideOut(final ToasterBanner outer) {
			this.banner = outer;
		}

		protected Void process() {
			// With a single value, the animation runs from the current translationY to the banner
			// height, e.g. from 0 to 70 for a 70 px banner.
			ObjectAnimator slide = ObjectAnimator.ofFloat(banner, "translationY", banner.getLayoutParams().height);
			slide.addListener(new SlideOutListener(this));
			slide.start();
			return null;
		}
	}

	/**
	 * Only the end of the animation triggers work; cancel, repeat and start are ignored.
	 */
	static class SlideOutListener implements Animator.AnimatorListener {
		final SlideOut slideOut;

		SlideOutListener(final SlideOut outer) {
			this.slideOut = outer;
		}

		public void onAnimationCancel(final Animator animator) {
		}

		public void onAnimationEnd(final Animator animator) {
			new SlideOutEnd(this).execute();
		}

		public void onAnimationRepeat(final Animator animator) {
		}

		public void onAnimationStart(final Animator animator) {
		}
	}

	/**
	 * Runs once the banner has slid out: hides the close button.
	 */
	static class SlideOutEnd extends Job<Void> {
		final SlideOutListener listener;

		SlideOutEnd(final SlideOutListener outer) {
			this.listener = outer;
		}

		protected Void process() {
			// Hides the close button once the banner has moved below its place.
			listener.slideOut.banner.mCloseButton.setVisibility(View.GONE);
			return null;
		}
	}
}
