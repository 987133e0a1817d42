package com.mobile.myeye.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that ends in a success or an error result; its listener hears the
 * start, the error and, once shown, the result.
 */
public class DownloadProgressBar extends ProgressBar {
    private OnProgressUpdateListener listener;

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        this.listener = listener;
    }

    public void startProgress() {
        setProgress(0);
        if (listener != null) {
            listener.onProgressStarted();
        }
    }

    public void reset() {
        setProgress(0);
    }

    public void setSuccessResultState() {
        showResult();
    }

    public void setErrorResultState() {
        if (listener != null) {
            listener.onError();
        }
        showResult();
    }

    /** The result is shown once the bar has drawn it: after the caller has stored the outcome. */
    private void showResult() {
        post(() -> {
            if (listener != null) {
                listener.onResultShown();
            }
        });
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(float progress);

        void onAnimationStarted();

        void onError();

        void onAnimationEnded();

        void onResultShown();

        void onProgressStarted();

        void onProgressEnded();
    }
}
