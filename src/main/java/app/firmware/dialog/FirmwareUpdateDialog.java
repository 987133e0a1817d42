/*
 * Drives a firmware download and upgrade progress dialog built on CommonDialog. initDialog
 * inflates a layout holding a DownloadProgressBar and a progress text line, sets up the shared
 * title and button row, and wires the bar's listener so the text and the OK button follow the
 * bar's state. Callers push progress through updateProgress and finish with showSuccess,
 * markDownloaded or showFailure, each of which sets downloadSucceeded. The bar's onResultShown
 * callback reads that flag to pick the result text. The OK button stays disabled from init until a
 * result is shown.
 */
package app.firmware.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog2.CommonDialog;
import app.core.main.ui.ViewUtils;

import com.lib.FunSDK;
import com.mobile.myeye.widget.DownloadProgressBar;
import com.xm.annkehome.R;

public class FirmwareUpdateDialog extends CommonDialog {
    /**
     * Set to true by showSuccess and markDownloaded and to false by showFailure. onResultShown
     * reads it to choose between the success and failure text, and to decide whether the bar is
     * re-enabled for another click.
     */
    public boolean downloadSucceeded = false;

    public TextView progressText;
    public DownloadProgressBar progressBar;

    public FirmwareUpdateDialog(Activity activity) {
        super(activity);
    }

    @SuppressLint({"ResourceAsColor"})
    @Override
    public void initDialog(Activity activity) {
        super.initDialog(activity);

        View rootView = LayoutInflater.from(activity).inflate(R.layout.dlg_firmware_updater,
                null);
        ViewUtils.adaptLayout(findRootLayout(rootView));

        // The common message text is hidden because the inflated layout supplies its own content
        // area.
        views.contentTv.setVisibility(View.GONE);
        views.bottomLayout.setVisibility(View.VISIBLE);

        addContentView(rootView);

        // These fields stay null until initDialog has run, so every method that touches the bar or
        // the text must be called after initialization.
        progressBar = (DownloadProgressBar) rootView.findViewById(R.id.progress_view);
        progressText = (TextView) rootView.findViewById(R.id.progress_tv);

        views.cancelButton.setText(FunSDK.TS("Cancel"));
        views.cancelButton.setVisibility(View.VISIBLE);
        views.okButton.setText(FunSDK.TS("OK"));
        views.okButton.setVisibility(View.VISIBLE);
        // OK starts disabled and is only enabled in onResultShown, so the user cannot confirm
        // before the download has a result.
        views.okButton.setEnabled(false);
        views.leftButton.setVisibility(View.VISIBLE);
        views.rightButton.setVisibility(View.GONE);
        views.titleText.setText(FunSDK.TS("Device_Update"));
        views.closeButton.setVisibility(View.GONE);

        // Clicks on the bar are routed to this dialog's own click handling, the same handler used
        // for its other views.
        progressBar.setOnClickListener(this);
        progressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(float progress) { }

            @Override
            public void onAnimationStarted() {
            }

            @Override
            public void onError() {
                progressText.setText(FunSDK.TS("Download_Failed"));
            }

            @Override
            public void onAnimationEnded() { }

            @Override
            public void onResultShown() {
                if (downloadSucceeded) {
                    progressText.setText(FunSDK.TS("TR_download_success_click"));
                } else {
                    // Only on failure does the bar become clickable again, since onProgressStarted
                    // disabled it. This lets the user trigger a retry from the bar itself.
                    progressBar.setEnabled(true);
                    progressText.setText(FunSDK.TS("TR_download_failure_click"));
                }
                setOkEnabled(true);
            }

            @Override
            public void onProgressStarted() {
                // While progress runs, both the bar and OK are disabled to block repeated clicks.
                // They are enabled again in onResultShown.
                progressBar.setEnabled(false);
                setOkEnabled(false);
            }

            @Override
            public void onProgressEnded() {
            }
        });
    }

    public boolean isDownloadSucceeded() {
        return downloadSucceeded;
    }

    public void resetProgress() {
        progressBar.reset();
    }

    public void markDownloaded() {
        // Fills the bar and marks success without switching the bar to a result state, unlike
        // showSuccess.
        progressBar.setProgress(100);
        downloadSucceeded = true;
    }

    public void showFailure() {
        progressBar.setProgress(100);
        progressBar.setErrorResultState();
        downloadSucceeded = false;
    }

    public void setCancelEnabled(boolean flag) {
        views.cancelButton.setEnabled(flag);
    }

    public void updateProgress(String text, int progress) {
        // Values of 100 or more are ignored here, because completion goes through the result
        // methods, which set 100 themselves. Example: updateProgress("x", 42) sets the title to
        // "x", moves the bar to 42 and shows the translated "TR_Complete" text followed by "42%".
        if (progress < 100) {
            views.titleText.setText(text);
            progressBar.setProgress(progress);
            progressText.setText(FunSDK.TS("TR_Complete") + progress + "%");
        }
    }

    public void setOkEnabled(boolean flag) {
        views.okButton.setEnabled(flag);
    }

    public void setOkText(String text) {
        views.okButton.setText(text);
    }

    public void showSuccess() {
        progressBar.setProgress(100);
        progressBar.setSuccessResultState();
        downloadSucceeded = true;
    }

    public void showUpgrading() {
        // Restarts the bar's progress, switches the title to the upgrading text and resets the
        // shown percentage to 0%.
        progressBar.startProgress();
        views.titleText.setText(FunSDK.TS("TR_is_upgrading"));
        progressText.setText("0%");
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setContentClickListener(View.OnClickListener listener) {
        super.setContentClickListener(listener);
    }
}
