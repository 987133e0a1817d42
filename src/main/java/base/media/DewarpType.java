package base.media;

/**
 * How a stream's picture is dewarped: not at all, or as a 180 or 360 degree fish-eye (VR) picture.
 */
public enum DewarpType {
    GENERAL, FISHEYE_180VR, FISHEYE_360VR
}
