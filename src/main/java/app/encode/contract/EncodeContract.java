/*
 * Actions the encode settings screen triggers; the results come back through OnFunSDKResult.
 */
package app.encode.contract;

import com.lib.IFunSDKResult;

public interface EncodeContract extends IFunSDKResult {

    void loadConfigs();

    void queryEncodeSupport();

    void release();
}
