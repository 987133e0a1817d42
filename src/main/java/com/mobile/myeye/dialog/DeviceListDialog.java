package com.mobile.myeye.dialog;

/**
 * Picks a device; its listener hears when the pick is cancelled.
 */
public class DeviceListDialog {
    public interface OnDeviceSelectListener {
        void onCancel();
    }
}
