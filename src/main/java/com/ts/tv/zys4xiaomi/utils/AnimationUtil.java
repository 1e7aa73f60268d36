/*
 * Builds the app's reusable view animations, a spinning page-loading indicator and a delayed tip
 * fade-out, and applies slide transitions between activities.
 */
package com.ts.tv.zys4xiaomi.utils;

import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ts.tv.zys4xiaomi.R;

/**
 * 动画工具类
 */
public class AnimationUtil {


    public static RotateAnimation getPageLoadingAnimation(){
        // Pivots on the view's centre (0.5 of its own width and height) and turns 720 degrees, two
        // full turns, every 1200 ms cycle.
        RotateAnimation loadingAnim = new RotateAnimation(
                0f,
                720f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        loadingAnim.setDuration(1200);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingAnim.setRepeatCount(Animation.INFINITE);//设置重复次数
        // Since 720 degrees ends where 0 begins, restarting shows no jump.
        loadingAnim.setRepeatMode(Animation.RESTART);//每次从头重新执行
        return loadingAnim;
    }


    public static void pushRightInAndOut(Activity activity) {
        // Android applies this only when it is called right after startActivity or finish.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }



    public static void pushLeftInAndOut(Activity activity) {
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }



    public static AlphaAnimation getTipsAnimation(){
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.9f, 0f);
        alphaAnimation.setDuration(700L);
        // Waits 1300 ms, then fades from 0.9 to 0 alpha over 700 ms, for 2000 ms in all.
        alphaAnimation.setStartOffset(1300L);
        return alphaAnimation;
    }
}
