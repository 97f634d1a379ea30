/*
 * A centred dialog that shows a server message and collects the applicant's name for a bind
 * request. Confirm hands the dialog and the name field to the listener without closing anything.
 * The cancel button and the back key both go through cancel(), which fires the cancel listener and
 * therefore onResetState. setMessage fills in the message text after construction.
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;

/**
 * 学生卡已有管理员时的绑定申请框：显示服务器提示，输入申请人姓名后提交申请。
 */
public class BindingTipsDialog extends BaseDialog {

    public AppCompatEditText etName;
    public IOnBindingTipsDialogClickListener listener;

    /**
     * 取消（按钮或返回键）时回调 onResetState；确定时回调 onApplicantNameConfirmed，由回调方校验并关闭。
     */
    public BindingTipsDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_binding_tips);
        // Touching outside does not cancel, so onResetState comes only from the cancel button or
        // the back key.
        setCanceledOnTouchOutside(false);
        etName = (AppCompatEditText) getView(R.id.edt_dialog_binding_tips_name);
        getView(R.id.tv_dialog_binding_tips_cancel).setOnClickListener(v -> cancel());
        getView(R.id.tv_dialog_binding_tips_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // The dialog stays open here; the listener decides whether to dismiss it.
                listener.onApplicantNameConfirmed(this, etName);
            }
        });
        // dismiss() does not fire this listener, so closing the dialog after a successful confirm
        // does not reset state.
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onResetState();
            }
        });
        applyStyle(STYLE_CENTER);
    }

    public void setOnBindingTipsDialogClickListener(IOnBindingTipsDialogClickListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        ((TextView) getView(R.id.tv_dialog_binding_tips_message)).setText(message);
    }

    public interface IOnBindingTipsDialogClickListener {
        void onApplicantNameConfirmed(BaseDialog dialog, AppCompatEditText etName);

        void onResetState();
    }
}
