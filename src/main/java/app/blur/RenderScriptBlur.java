package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 渲染圖片模糊
 */
public class RenderScriptBlur {

    /**
     * 實現模糊，直接寫回原圖
     */
    public static Bitmap blurBitmap(Context context, Bitmap src, int radius) {
        // Below API 17 no blur runs and src comes back unchanged.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return src;
        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);
        //Create an Intrinsic Blur Script using the Renderscript
        try{
            //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
            Allocation allIn = Allocation.createFromBitmap(rs, src);
            // The script takes the bitmap's own element, so its pixel format matches the
            // allocation.
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, allIn.getElement());
            theIntrinsic.setInput(allIn);
            // The intrinsic accepts only radii above 0 and up to 25. Any other value throws, is
            // caught below, and leaves src unblurred.
            theIntrinsic.setRadius(radius);
            // The blur reads allIn and writes a second allocation of the same type, and copyTo
            // then writes the result back into src.
            Allocation allOut = Allocation.createTyped(rs, allIn.getType());
            theIntrinsic.forEach(allOut);
            allOut.copyTo(src);
            rs.destroy();
        }catch (Exception e){
            rs.destroy();
        }
        return src;
    }

    /**
     * 只模糊 startY 到 endY 之間的行，低版本時模糊整張圖
     */
    public static Bitmap blurBitmapWithOptions(Context context, Bitmap src, int radius,
                                               int startY, int endY) {
        // Below API 21 the row range is ignored and the whole bitmap is blurred.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            blurBitmap(context, src, radius);
        } else{
            //Instantiate a new Renderscript
            RenderScript rs = RenderScript.create(context);
            //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
            Allocation allIn = Allocation.createFromBitmap(rs, src);
            //Create an Intrinsic Blur Script using the Renderscript
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, allIn.getElement());
            theIntrinsic.setInput(allIn);
            theIntrinsic.setRadius(radius);
            Script.LaunchOptions lo = new Script.LaunchOptions();
            // startY is inclusive and endY exclusive, so 100 and 200 blur rows 100 to 199.
            lo.setY(startY,endY);
            // Nothing here catches exceptions, so a rejected radius or row range reaches the
            // caller. Rows outside the range keep src's pixels in the output.
            Allocation allOut = Allocation.createFromBitmap(rs, src);
            theIntrinsic.forEach(allOut, lo);
            allOut.copyTo(src);
            rs.destroy();
        }
        return src;
    }
}
