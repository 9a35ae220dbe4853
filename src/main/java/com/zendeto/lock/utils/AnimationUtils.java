package com.zendeto.lock.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * Blinking for the empty-battery icon.
 */
public class AnimationUtils {

    /**
     * Fades the view out and in every 500 ms until stopFlick.
     */
    public static void startFlick(View view) {
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }

    public static void stopFlick(View view) {
        view.clearAnimation();
    }
}
