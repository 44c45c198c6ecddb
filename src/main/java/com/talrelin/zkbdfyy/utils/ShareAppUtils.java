/*
 * Shows a share dialog along the bottom of the screen with four options and a cancel button, and
 * reports which option was tapped through a callback. The caller builds it with an activity,
 * registers the callback with setClick, then calls Show. Each option tap passes a numeric code and
 * the dialog to the callback, which decides whether to dismiss it.
 */
package com.talrelin.zkbdfyy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;

public class ShareAppUtils {
    /**
     * Must be set through setClick before an option is tapped, because the option listeners call
     * it without a check.
     */
    private onClickDlg onClickDlg;
    private Activity activity;
    private AlertDialog ShareDlg;

    public ShareAppUtils(Activity activity) {
        this.activity = activity;
    }

    public void setClick(ShareAppUtils.onClickDlg onClickDlg) {
        this.onClickDlg = onClickDlg;
    }

    public void Show() {
        // A new dialog is created on each call, replacing the one held in ShareDlg.
        ShareDlg = new AlertDialog.Builder(activity,R.style.CustomDialog).create();
        ShareDlg.show();
        // The window is configured only after show(): it sits at the bottom edge, spans the full
        // width and wraps its height.
        Window window = ShareDlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_share);

        ShareDlg.setCancelable(true);
        ShareDlg.setCanceledOnTouchOutside(true);
        TextView share_project = (TextView) window.findViewById(R.id.share_project);
        TextView copy_url = (TextView) window.findViewById(R.id.copy_url);
        TextView open_in_chrome = (TextView) window.findViewById(R.id.open_in_chrome);
        TextView communication = (TextView) window.findViewById(R.id.communication);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        share_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes are 1 for share_project, 2 for copy_url, 3 for open_in_chrome and 4 for
                // communication; option taps leave the dialog open for the callback to close.
                onClickDlg.closeDlg(1,ShareDlg);
            }
        });
        copy_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDlg.closeDlg(2,ShareDlg);
            }
        });
        open_in_chrome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDlg.closeDlg(3,ShareDlg);
            }
        });
        communication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDlg.closeDlg(4,ShareDlg);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDlg.dismiss();
            }
        });
    }

    public interface onClickDlg {
        void closeDlg(int type,AlertDialog dlg);
    }
}
