/*
 * Creates and shows a loading dialog that a touch outside cannot dismiss, and returns it so the
 * caller can dismiss it when the work ends.
 */
package com.welnodor.logincenter.widget;

import android.app.Dialog;
import android.content.Context;

import com.welnodor.logincenter.R;

public class LoadingDialog {
    public static Dialog showLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.base_loading_dialog);
        dialog.setContentView(R.layout.lc_dialog_loading_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

}
