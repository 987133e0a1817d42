package com.client.app;

/**
 * The firmware upgrade target: the device to upgrade, and the state of a firmware already fetched
 * for it (0 or 1: none newer).
 */
public class UpgradeInfo {
    public String upgradeId;
    public int state;
}
