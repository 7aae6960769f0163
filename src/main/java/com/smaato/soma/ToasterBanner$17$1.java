package com.smaato.soma;

import android.animation.Animator;

class ToasterBanner$17$1 implements Animator.AnimatorListener {
    final ToasterBanner$17 this$1;
    final int val$yDest;

    ToasterBanner$17$1(final ToasterBanner$17 outer, final int yDest) {
        this.this$1 = outer;
        this.val$yDest = yDest;
    }

    public void onAnimationCancel(final Animator animator) {
    }
    
    /**
     * Runs after a finish or a cancel, because Android follows onAnimationCancel with
     * onAnimationEnd; the other callbacks do nothing.
     */
    public void onAnimationEnd(final Animator animator) {
        new ToasterBanner$17$1$1(this).execute();
    }
    
    public void onAnimationRepeat(final Animator animator) {
    }
    
    public void onAnimationStart(final Animator animator) {
    }
}
