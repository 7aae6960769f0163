package com.smaato.soma;

import android.animation.Animator;

class ToasterBanner$19$1 implements Animator.AnimatorListener {
    final ToasterBanner$19 this$1;

    ToasterBanner$19$1(final ToasterBanner$19 outer) {
        this.this$1 = outer;
    }

    public void onAnimationCancel(final Animator animator) {
    }
    
    /**
     * Cancelling also lands here, so the follow-up runs whether the animation completed or was cut
     * short.
     */
    public void onAnimationEnd(final Animator animator) {
        new ToasterBanner$19$1$1(this).execute();
    }
    
    public void onAnimationRepeat(final Animator animator) {
    }
    
    public void onAnimationStart(final Animator animator) {
    }
}
