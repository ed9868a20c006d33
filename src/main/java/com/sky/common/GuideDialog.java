/*
 * Dialog that shows the guide layout with a confirm text button and a close button. Both buttons
 * mark the guide as done through CommonUtils.guideDialogDone, notify the optional close listener,
 * then dismiss. The confirm button also calls MainTabActivity.choose5() before dismissing.
 */
package com.sky.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sky.mopovip.MainTabActivity;
import com.sky.mopovipandroid.R;

/**
 * 自定义的对话框 通过继承AlertDialog，根据需求填充布局文件，加载自定义风格
 */
public class GuideDialog extends AlertDialog {

    // 自有风格对话框

    private TextView mConfirmBtn;
    private ImageButton mCloseBtn;

    /**
     * Set only by the two-argument constructor; the other constructors leave it null, which both
     * click handlers check before calling it.
     */
    private DialogCloseListener dialogCloseListener;

    public GuideDialog(Context context, DialogCloseListener dialogCloseListener) {
        super(context);
        this.dialogCloseListener = dialogCloseListener;
    }

    public GuideDialog(Context context) {
        super(context);
    }

    public GuideDialog(Context context, int theme) {
        super(context, theme);
    }

    public GuideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are looked up after setContentView inside onCreate, so they exist only once
        // the dialog has been created.
        setContentView(R.layout.index_guide_sign);

        mConfirmBtn = (TextView) findViewById(R.id.gosign);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.guideDialogDone(R.id.welcome_guide_layout);
                // The listener is called while the dialog is still showing, and dismiss() comes
                // last.
                if(dialogCloseListener != null){
                    dialogCloseListener.onDialogClose();
                }
                // 我也要签到
                MainTabActivity.choose5();
                dismiss();
            }
        });

        mCloseBtn = (ImageButton) findViewById(R.id.closebtn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.guideDialogDone(R.id.welcome_guide_layout);
                if(dialogCloseListener != null){
                    dialogCloseListener.onDialogClose();
                }
                dismiss();
            }
        });
    }


    public static interface DialogCloseListener{
        void onDialogClose();
    }
}
