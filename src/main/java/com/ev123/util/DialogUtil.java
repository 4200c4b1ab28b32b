/*
 * Builds and shows a loading dialog whose content is an inflated layout with a red circular
 * progress view, and returns it so the caller can dismiss it.
 */
package com.ev123.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.velvonor.R;
import com.ev123.customview.CircleProgressBar;

public class DialogUtil {
    public static AlertDialog showDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.mdialog, null);
        CircleProgressBar progressWithoutBg = layout.findViewById(R.id.progressWithoutBg);
        progressWithoutBg.setColorSchemeResources(android.R.color.holo_red_light);
        AlertDialog dialog = builder.create();
        // A freshly created dialog is not yet showing, so show() always runs here.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setCanceledOnTouchOutside(true);
        // Set last, this turns off back-key and outside-touch cancel alike, since outside touch
        // only cancels a cancelable dialog.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
        dialog.getWindow().setContentView(layout);
        return dialog;
    }
}
