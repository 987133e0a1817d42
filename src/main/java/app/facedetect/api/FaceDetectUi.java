package app.facedetect.api;

/**
 * Callbacks FaceDetectPresenter makes from its SDK result handler.
 */
public interface FaceDetectUi {
    void onDetectLoading(boolean  bLoading);
    void onFaceEnableResult(boolean faceEnable);
}
