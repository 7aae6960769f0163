package com.smaato.soma;

import android.animation.ObjectAnimator;

/**
 * Slides the banner out below its place; ToasterBanner$19$1 hears the end of the slide.
 */
class ToasterBanner$19 extends Job<Void> {
    final ToasterBanner this$0;

    ToasterBanner$19(final ToasterBanner outer) {
        this.this$0 = outer;
    }

    protected Void process() {
        ObjectAnimator slide = ObjectAnimator.ofFloat(this$0, "translationY", this$0.getLayoutParams().height);
        slide.addListener(new ToasterBanner$19$1(this));
        slide.start();
        return null;
    }
}
