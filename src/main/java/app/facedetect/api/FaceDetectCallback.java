/*
 * Face-detection requests a screen makes: reading a config, sending a general command, and writing
 * the enable flag.
 */
package app.facedetect.api;

import com.lib.IFunSDKResult;

public interface FaceDetectCallback extends IFunSDKResult {
    void requestFaceConfig(String configName);

    void sendFaceDetectCmd(String cmdName);

    void setFaceDetectConfig(String configName, boolean enable);
}
