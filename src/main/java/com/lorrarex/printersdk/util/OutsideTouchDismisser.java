package com.lorrarex.printersdk.util;

import android.view.View;

/**
 * Slides a dialog's content in from below, and out again before the dialog is closed.
 */
public class OutsideTouchDismisser {
    private static final long DURATION = 200;

    public interface DismissCallback {
        void onDismissed();
    }

    public static void prepare(final View contentView) {
        contentView.setAlpha(0f);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.setTranslationY(contentView.getHeight());
                contentView.animate().alpha(1f).translationY(0).setDuration(DURATION);
            }
        });
    }

    public static void dismiss(View contentView, final DismissCallback callback) {
        contentView.animate().alpha(0f).translationY(contentView.getHeight()).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDismissed();
                    }
                });
    }
}
