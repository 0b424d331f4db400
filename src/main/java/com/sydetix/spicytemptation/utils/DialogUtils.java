/*
 * Builds, sizes and closes the app's dialogs, each created with the NoDialogTitle style. The
 * prompt builder inflates its layout, writes the message into the text view, sizes the window as
 * fractions of the screen and then shows it. The coloured variant calls the plain one and
 * recolours the same text view, so both return the same kind of showing dialog. dismissDialog can
 * then close either of them.
 */
package com.sydetix.spicytemptation.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;

/**
 * 对话框工具。webDialog and showPromptDailogReturn return dialogs that are already showing; the
 * caller dismisses them.
 */
public class DialogUtils {

    /**
     * 显示加载中对话框
     */
    public static Dialog webDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.NoDialogTitle);
        dialog.setContentView(R.layout.dialog_utils_loading);
        dialog.show();
        return dialog;
    }

    /**
     * 按屏幕宽高的比例设置对话框的宽高；比例为 0 时该方向保持不变。
     */
    public static void setDialogWidthAndHeight(Context context, Dialog dialog, double widthRatio, double heightRatio) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (widthRatio > 0) {
            // For example, a 1080 px wide screen with widthRatio 0.8 gives 864 px; the cast
            // truncates any fraction.
            params.width = (int) (metrics.widthPixels * widthRatio);
        }
        if (heightRatio > 0) {
            params.height = (int) (metrics.heightPixels * heightRatio);
        }
        // The changed width and height take effect only once the attributes are written back to
        // the window.
        window.setAttributes(params);
    }

    /**
     * 显示提示对话框，大小为屏幕宽高的 widthRatio、heightRatio。
     */
    public static Dialog showPromptDailogReturn(Context context, LayoutInflater inflater, String msg,
                                                double widthRatio, double heightRatio) {
        // Inflated with no parent, so the layout root's own size attributes are not applied;
        // setDialogWidthAndHeight sets the window size instead.
        View view = inflater.inflate(R.layout.dialog_utils_prompt, null);
        TextView textView = (TextView) view.findViewById(R.id.dialog_utils_prompt_text);
        textView.setText(msg);
        Dialog dialog = new Dialog(context, R.style.NoDialogTitle);
        dialog.setContentView(view);
        setDialogWidthAndHeight(context, dialog, widthRatio, heightRatio);
        dialog.show();
        return dialog;
    }

    /**
     * 显示提示对话框，提示文字使用 textColor 颜色。
     */
    public static Dialog showPromptDailogReturn(Context context, LayoutInflater inflater, String msg,
                                                double widthRatio, double heightRatio, int textColor) {
        Dialog dialog = showPromptDailogReturn(context, inflater, msg, widthRatio, heightRatio);
        // Looked up through the dialog, whose content view is the prompt layout the plain builder
        // filled with the message.
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_utils_prompt_text);
        textView.setTextColor(textColor);
        return dialog;
    }

    /**
     * 关闭对话框；dialog 为 null 或未显示时不做任何事。
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
