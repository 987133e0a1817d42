package base.media;

import android.view.SurfaceView;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.xmgl.vrsoft.VRSoftGLView;

/**
 * A stream's fish-eye frame and the dewarp type it asks for: a software frame of lens type 1 or 2 is a
 * 360 degree picture, of lens type 3 a 180 degree one; other frames are shown as they come.
 */
public class DewarpFrame {
    public SDK_FishEyeFrame frame;
    public DewarpType type = DewarpType.GENERAL;

    public DewarpFrame(SDK_FishEyeFrame frame) {
        this.frame = frame;
        if (frame instanceof SDK_FishEyeFrameSW) {
            int lens = ((SDK_FishEyeFrameSW) frame).st_1_lensType;
            type = lens == 3 ? DewarpType.FISHEYE_180VR : lens == 1 || lens == 2 ? DewarpType.FISHEYE_360VR : type;
        }
    }

    /** Whether the view already shows this frame's type: a VR view for a fish-eye type, else a plain one. */
    public boolean isBoundTo(SurfaceView view) {
        return (view instanceof VRSoftGLView) == (type != DewarpType.GENERAL);
    }
}
