/*
 * Shows confirm-style dialogs from lc_common_dialog_layout, and every public overload funnels into
 * the ten-argument showCustomDialog. That method picks one of three button arrangements from which
 * labels are non-empty, and fills the title, content and optional checkbox. It then wires every
 * button to dismiss the dialog and report a DialogSimpleCallBack code with the checkbox state.
 * Touching outside does not close the dialog, but the back key can, and then no callback runs.
 */
package com.welnodor.logincenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.welnodor.logincenter.R;

public class SimpleDiloag {

    /**
     * Resolves the four string resources and forwards to the six-argument overload; an id that
     * does not exist throws Resources.NotFoundException.
     */
    public static void oKCancelDialog(Context context, int titleResource, int contentResource, int OKResource, int cancelResource, DialogSimpleCallBack callback) {
        String title = context.getResources().getString(titleResource);
        String content = context.getResources().getString(contentResource);
        String OKString = context.getResources().getString(OKResource);
        String cancelString = context.getResources().getString(cancelResource);
        oKCancelDialog(context, title, content, OKString, cancelString, callback);

    }

    /**
     * 普通操作的对话框（确定取消）
     *
     * @param context
     * @param title
     * @param content
     * @param callBack 确定 和取消的监听器
     */

    public static void oKCancelDialog(Context context, String title, String content,
                                      final DialogSimpleCallBack callBack) {
        // Button labels come from the shared confirm and cancel string resources.
        String ok = context.getString(R.string.text_dialog_btn_confirm);
        String cancel = context.getString(R.string.text_dialog_btn_cancel);
        showCustomDialog(context, title, content, ok, cancel, callBack);
    }

    public static void oKCancelDialog(Context context, String title, String content, String ok, String cancel, final DialogSimpleCallBack callBack) {
        showCustomDialog(context, title, content, ok, cancel, callBack);
    }

    public static void oKCancelDialog(Context context, String title, String content, String ok, String cancel, boolean isShowNextCheck, final DialogSimpleCallBack callBack) {
        // Passes other as null, so this gives the one- or two-button arrangement plus the optional
        // checkbox.
        showCustomDialog(context, title, content, ok, null, cancel, null, isShowNextCheck, Gravity.CENTER, callBack);
    }

    /**
     * 带确认按钮的Dialog
     *
     * @param context
     * @param title
     * @param content
     * @param callBack
     */
    public static void oKDialog(Context context, String title, String content, String ok,
                                final DialogSimpleCallBack callBack) {
        // An empty cancel label, not null, selects the single-button arrangement, with ok as its
        // label.
        showCustomDialog(context, title, content, ok, "", callBack);
    }

    /**
     * 拥有3按钮的dialog
     *
     * @param context
     * @param title
     * @param content
     * @param ok
     * @param cancel
     * @param callBack
     */
    public static void thirdButtonDialog(Context context, String title, String content,
                                         String ok, String other, String cancel, final boolean isShowNextCheck, final DialogSimpleCallBack callBack) {
        // A non-empty other selects the three-button arrangement with the fourth button hidden; an
        // empty other falls back to the one- or two-button arrangement.
        showCustomDialog(context, title, content, ok, other, cancel, null, isShowNextCheck, Gravity.CENTER, callBack);
    }

    public static void fourthButtonDialog(Context context, String title, String content,
                                          String first, String second, String third, String fourth, final boolean isShowNextCheck, final DialogSimpleCallBack callBack) {
        // Left-aligned content; the four labels go to the buttons that report OK, OTHER, CANCEL
        // and FOURTH, in that order.
        showCustomDialog(context, title, content, first, second, third, fourth, isShowNextCheck, Gravity.LEFT, callBack);
    }

    private static void showCustomDialog(Context context, String title, String content,
                                         String ok, String cancel, final DialogSimpleCallBack callBack) {
        // No checkbox, centered content and no other label, so only the one- or two-button
        // arrangements are possible.
        showCustomDialog(context, title, content, ok, null, cancel, null, false, Gravity.CENTER, callBack);
    }

    private static void showCustomDialog(Context context, String title, String content,
                                         String first, String other, String cancel, String fourth,
                                         boolean isShowNextCheck, int gravity,
                                         final DialogSimpleCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.base_loading_dialog);
        dialog.setContentView(R.layout.lc_common_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout topLayout = dialog.findViewById(R.id.top_layout);
        final TextView tvTitle = dialog.findViewById(R.id.id_tv_common_dialog_title);
        final TextView tvContent = dialog.findViewById(R.id.id_tv_common_dialog_content);
        final CheckBox cbNext = dialog.findViewById(R.id.next_cb);
        final Button btnOne = dialog.findViewById(R.id.id_btn_common_dialog_cancel);
        final Button btnTow = dialog.findViewById(R.id.id_btn_common_dialog_confirm);
        tvContent.setGravity(gravity);

        LinearLayout buttonThridLayout = dialog.findViewById(R.id.button_thrid_layout);
        final Button btnFirst = dialog.findViewById(R.id.id_btn_one);
        final Button btnOther = dialog.findViewById(R.id.id_btn_two);
        final Button btnCancel = dialog.findViewById(R.id.id_btn_thrid);
        final Button btnForth = dialog.findViewById(R.id.id_btn_fourth);

        final Button btnConfirmOne = dialog.findViewById(R.id.id_btn_common_dialog_confirm_one);


        // ObjectUtils.isEmpty is true for both null and an empty string.
        if (ObjectUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        // Content is hidden only when it is empty and a title shows, so a dialog without a title
        // keeps the content view visible even when it is empty.
        if (ObjectUtils.isEmpty(content) && tvTitle.getVisibility() == View.VISIBLE) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        if (isShowNextCheck) {
            cbNext.setVisibility(View.VISIBLE);
        } else {
            cbNext.setVisibility(View.GONE);
        }

        // With other "Later" the three/four-button row shows; with other empty and cancel "No",
        // cancel plus confirm show; with both empty only btnConfirmOne shows.
        if (ObjectUtils.isNotEmpty(other)) {
            // 三个或四个按钮
            topLayout.setVisibility(View.GONE);
            btnConfirmOne.setVisibility(View.GONE);

            buttonThridLayout.setVisibility(View.VISIBLE);
            btnFirst.setText(first);
            btnOther.setText(other);
            btnCancel.setText(cancel);
            if (ObjectUtils.isNotEmpty(fourth)) {
                btnForth.setText(fourth);
            } else {
                // An empty or null fourth label hides the fourth button.
                btnForth.setVisibility(View.GONE);
            }

        } else {
            if (ObjectUtils.isNotEmpty(cancel)) {
                // 两个按钮
                topLayout.setVisibility(View.VISIBLE);
                btnConfirmOne.setVisibility(View.GONE);
                btnOne.setText(cancel);
            } else {
                // 一个按钮
                topLayout.setVisibility(View.GONE);
                btnConfirmOne.setVisibility(View.VISIBLE);
            }

        }

        // In the two-button row btnOne is the cancel side and reports CANCEL.
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.CANCEL, cbNext.isChecked());
                }
            }
        });

        // A null first hides btnTow, and an empty one leaves the layout's own labels. Any other
        // value labels both btnTow and btnConfirmOne, so the confirm label applies in whichever
        // arrangement is shown.
        if (first == null) {
            btnTow.setVisibility(View.GONE);
        } else if (ObjectUtils.isNotEmpty(first)) {
            btnTow.setText(first);
            btnConfirmOne.setText(first);
        }

        // btnTow reports OK, the same code as btnFirst and btnConfirmOne, so the callback cannot
        // tell those three apart.
        btnTow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.OK, cbNext.isChecked());
                }
            }
        });

        // onclick
        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.OK, cbNext.isChecked());
                }
            }
        });
        // btnFirst above reports OK, btnOther OTHER, and the two below CANCEL and FOURTH;
        // listeners are set on every button, but hidden ones receive no clicks.
        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.OTHER, cbNext.isChecked());
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.CANCEL, cbNext.isChecked());
                }
            }
        });
        btnForth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.FOURTH, cbNext.isChecked());
                }
            }
        });
        btnConfirmOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.OK, cbNext.isChecked());
                }
            }
        });

        // Shown only after every view is filled and wired, so no click can arrive before its
        // listener exists.
        dialog.show();
    }

    /**
     * isChecked is the checkbox state at click time, read even when the checkbox is hidden;
     * btnType is one of the four codes below.
     */
    public interface DialogSimpleCallBack {
        int OK = 0;
        int CANCEL = 1;
        int OTHER = 2;
        int FOURTH = 3;

        void callBack(int btnType, boolean isChecked);
    }

}
