// Stand-in for the maker's video window (com.ui.media.PlayVideoWnd): only its click listener, which
// VideoWndCtrl tells when a window is tapped.
package com.ui.media;

import android.view.View;

public class PlayVideoWnd {
    /** Told which window was tapped. */
    public interface c_2 {
        void onViewClicked(View view, int position);
    }
}
