/*
 * Turns ViewPager page selection into screen state callbacks and stores a BroadcastReceiver for
 * its owner. The receiver is only stored and returned here; nothing in this class registers it.
 */
package app.screen.receiver.impl;

import android.content.BroadcastReceiver;

import app.screen.receiver.ReceiverHost;
import app.screen.receiver.ScreenStateListener;

public class ScreenStateReceiver implements ReceiverHost {

    public BroadcastReceiver receiver;

    public ScreenStateListener listener;

    public ScreenStateReceiver(ScreenStateListener listener) {
        this.listener = listener;
    }

    @Override
    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    @Override
    public void setReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 reports on and any other page reports off; scrolling reports nothing.
        listener.onScreenStateChanged(position == 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
