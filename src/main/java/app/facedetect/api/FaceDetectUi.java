/*
 * Screen callbacks for the face-detection loading state and the loaded enable flag.
 */
package app.facedetect.api;

public interface FaceDetectUi {
    void onDetectLoading(boolean loading);
    void onFaceEnableResult(boolean faceEnable);
}
