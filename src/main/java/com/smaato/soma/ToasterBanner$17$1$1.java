package com.smaato.soma;

import android.view.View;

/**
 * Runs once the banner has slid in: settles it at its destination and shows the close button.
 */
class ToasterBanner$17$1$1 extends Job<Void> {
    final ToasterBanner$17$1 this$2;

    ToasterBanner$17$1$1(final ToasterBanner$17$1 outer) {
        this.this$2 = outer;
    }

    protected Void process() {
        ToasterBanner banner = this$2.this$1.this$0;
        banner.setTranslationY(this$2.val$yDest);
        banner.mCloseButton.setVisibility(View.VISIBLE);
        return null;
    }
}
