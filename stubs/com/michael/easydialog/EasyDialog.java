/*
 * Stand-in for the easydialog library's EasyDialog, which no registry here serves: a tip that
 * shows a layout on a coloured background below (gravity 1) or above the attached view, plays
 * the given alpha and translation animations on show and dismiss, and can close on a touch
 * outside it.
 */
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyDialog {
    private final Dialog dialog;
    private final FrameLayout tip;
    private final List<Animator> showAnimators = new ArrayList<>();
    private final List<Animator> dismissAnimators = new ArrayList<>();
    private View attachedView;
    private int gravity;
    private boolean matchParent = true;
    private boolean touchOutsideDismiss;
    private int marginLeft, marginRight;

    public EasyDialog(Activity activity) {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout outside = new FrameLayout(activity);
        tip = new FrameLayout(activity);
        // A clickable tip keeps its own touches from reaching the outside.
        tip.setClickable(true);
        outside.addView(tip);
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        dialog.setContentView(outside);
    }

    public EasyDialog setLayout(View layout) {
        tip.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        tip.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        attachedView = view;
        return this;
    }

    /**
     * Direction 0 moves the tip sideways, any other up and down, through the given offsets.
     */
    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        showAnimators.add(translation(direction, duration, values));
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        showAnimators.add(alpha(duration, values));
        return this;
    }

    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        dismissAnimators.add(translation(direction, duration, values));
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        dismissAnimators.add(alpha(duration, values));
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog show() {
        int[] location = new int[2];
        attachedView.getLocationOnScreen(location);
        int width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        params.leftMargin = matchParent ? marginLeft
                : Math.max(marginLeft, location[0] + (attachedView.getWidth() - tip.getMeasuredWidth()) / 2);
        params.rightMargin = marginRight;
        // Only gravity 1 puts the tip below the view; in this stub any other value puts it above,
        // while the library also places it to the left or right.
        params.topMargin = gravity == 1 ? location[1] + attachedView.getHeight()
                : Math.max(0, location[1] - tip.getMeasuredHeight());
        tip.setLayoutParams(params);
        // Unlike the library, this stub draws no triangle pointing at the attached view; the tip
        // is only positioned by its margins.
        dialog.show();
        play(showAnimators, null);
        return this;
    }

    public void dismiss() {
        play(dismissAnimators, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.dismiss();
            }
        });
    }

    private Animator translation(int direction, int duration, float... values) {
        return ObjectAnimator.ofFloat(tip, direction == 0 ? View.TRANSLATION_X : View.TRANSLATION_Y, values)
                .setDuration(duration);
    }

    private Animator alpha(int duration, float... values) {
        return ObjectAnimator.ofFloat(tip, View.ALPHA, values).setDuration(duration);
    }

    private void play(List<Animator> animators, AnimatorListenerAdapter onEnd) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        if (onEnd != null) {
            set.addListener(onEnd);
        }
        set.start();
    }
}
