/*
 * Page-change listener that also stores and hands back a BroadcastReceiver for its owner.
 */
package app.screen.receiver;

import android.content.BroadcastReceiver;

import androidx.viewpager.widget.ViewPager;

public interface ReceiverHost extends ViewPager.OnPageChangeListener {

    BroadcastReceiver getReceiver();

    void setReceiver(BroadcastReceiver receiver);
}
