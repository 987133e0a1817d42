/*
 * Abstract base holding a public Dialog and requiring click and FunSDK result callbacks.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.lib.IFunSDKResult;

/**
 * 对话框处理基类
 */
public abstract class BaseDialog implements View.OnClickListener, IFunSDKResult {

    public Dialog dialog;

}
