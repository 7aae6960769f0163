package com.smaato.soma;

import android.animation.ObjectAnimator;

/**
 * Slides the banner in from below its place; ToasterBanner$17$1 hears the end of the slide.
 */
class ToasterBanner$17 extends Job<Void> {
    final ToasterBanner this$0;

    ToasterBanner$17(final ToasterBanner outer) {
        this.this$0 = outer;
    }

    protected Void process() {
        final int yDest = 0;
        ObjectAnimator slide = ObjectAnimator.ofFloat(this$0, "translationY", this$0.getLayoutParams().height, yDest);
        slide.addListener(new ToasterBanner$17$1(this, yDest));
        slide.start();
        return null;
    }
}
