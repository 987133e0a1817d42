/*
 * Asks the user for a new name, prefilled with the current one, and passes a cleaned, non-empty
 * result to the listener. The title falls back to a translated text when none is given. OK uses
 * the hint when the field is empty, strips quote and backslash characters, then either shows a
 * toast on an empty result or calls the listener and falls through to close.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.core.main.utils.AlarmEventText;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xm.annkehome.R;

public class ModifyNameDialog extends BaseDialog {
    public Context context;
    public View rootView;
    public TextView modifyButton;
    public TextView cancelButton;
    public Dialog innerDialog;
    public TextView titleText;
    public EditText nameEdit;

    public String title;
    public String devName;
    public NameConfirmListener listener;
    public String newName;

    public ModifyNameDialog(Context context, String devName) {
        this.context = context;
        this.devName = devName;
        initViews();
    }

    public ModifyNameDialog(Context context, String devName, String title) {
        this.context = context;
        this.devName = devName;
        // The title must be set before initViews, which reads it.
        this.title = title;
        initViews();
    }


    public final void initViews() {
        innerDialog = new Dialog(context, R.style.SimpleDialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_modify_devname, null);
        innerDialog.setContentView(rootView);

        titleText = (TextView) rootView.findViewById(R.id.modify_title);
        titleText.setText(title == null ? FunSDK.TS("modify_devname") : title);
        nameEdit = (EditText) rootView.findViewById(R.id.dev_name);
        nameEdit.setText(devName);
        AlarmEventText.setupEditText(nameEdit);

        modifyButton = (TextView) rootView.findViewById(R.id.modify_ok);
        modifyButton.setOnClickListener(this);
        modifyButton.setText(FunSDK.TS("OK"));
        cancelButton = (TextView) rootView.findViewById(R.id.modify_cancle);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(FunSDK.TS("Cancel"));
    }

    public void setListener(NameConfirmListener listener) {
        this.listener = listener;
    }

    public void setFilters(InputFilter[] filters) {
        if (nameEdit != null)
            nameEdit.setFilters(filters);
    }

    public void show() {
        innerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.modify_ok:
                if (nameEdit.getText().toString().isEmpty()) {
                    // An empty field falls back to the hint text, which is not cleaned.
                    newName = nameEdit.getHint().toString();
                } else {
                    newName = nameEdit.getText().toString();
                    // For example, a"b\c becomes abc.
                    newName = newName.replace("\"", "").replace("\\", "");
                }

                // An empty result keeps the dialog open; a toast appears only when the title is
                // one of the two translated texts.
                if (TextUtils.isEmpty(newName)) {
                    if (FunSDK.TS("modify_devname").equals(titleText.getText().toString())) {
                        Toast.makeText(context, FunSDK.TS("devname_is_empty"), Toast.LENGTH_SHORT).show();
                    } else if (FunSDK.TS("TR_modify_channelName").equals(titleText.getText().toString())) {
                        Toast.makeText(context, FunSDK.TS("devname_is_empty"), Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    // The listener must be set. With no break, control then falls through to the
                    // cancel case, so OK also closes the dialog.
                    listener.onNameConfirmed(newName);
                }
            case R.id.modify_cancle:
                innerDialog.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        return 0;
    }

    public interface NameConfirmListener {
        void onNameConfirmed(String newName);

    }
}
