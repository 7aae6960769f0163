package com.smaato.soma;

import android.view.View;

/**
 * Runs once the banner has slid out: hides the close button.
 */
class ToasterBanner$19$1$1 extends Job<Void> {
    final ToasterBanner$19$1 this$2;

    ToasterBanner$19$1$1(final ToasterBanner$19$1 outer) {
        this.this$2 = outer;
    }

    protected Void process() {
        this$2.this$1.this$0.mCloseButton.setVisibility(View.GONE);
        return null;
    }
}
