// Part of the EasyHttp replacement (see com.zhouyou.http.EasyHttp): shows the given dialog while
// the request runs.
package com.zhouyou.http.callback;

import android.app.Dialog;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

public abstract class ProgressDialogCallBack<T> extends CallBack<T> {
    private Dialog dialog;

    public ProgressDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel) {
        if (isShowProgress && progressDialog != null) {
            dialog = progressDialog.getDialog();
            // Cancelling this dialog only closes it in this stub, whereas EasyHttp also cancels
            // the running request.
            dialog.setCancelable(isCancel);
        }
    }

    @Override
    public void onStart() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(ApiException e) {
        dismissProgress();
    }

    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
