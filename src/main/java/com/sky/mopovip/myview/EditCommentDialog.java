/*
 * Builds a full-width, undimmed comment input dialog pinned to the bottom of the screen and opens
 * the soft keyboard. Each constructor targets either a BaseViewHolder, with an optional hint
 * prefix, or a MyBaseActivity. Either way it restores that target's historyEdit draft into the
 * field. Sending trims the text, ignores empty input, checks the network, prepends the hint, and
 * passes the user's nickname and the text to the target's submitComment. Cancelling writes the
 * trimmed draft back to historyEdit. The text watcher toggles the send button between grey and
 * orange styles.
 */
package com.sky.mopovip.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.MyBaseActivity;
import com.sky.mopovip.model.BaseViewHolder;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

public class EditCommentDialog extends AlertDialog.Builder implements View.OnClickListener, DialogInterface.OnCancelListener, TextWatcher
{
    Context mContext;
    BaseViewHolder holder;
    String hint;
    MyBaseActivity activity;
    
    public EditCommentDialog(Context context, BaseViewHolder holder, String hint)
    {
        super(context);
        mContext = context;
        this.holder = holder;
        this.hint = hint;
        // The Builder is used only to create the AlertDialog. Its own layout is installed when
        // first shown, so the content view is set after show() to replace it.
        ad = create();
        View contentView = View.inflate(mContext, R.layout.edit_comment_popupwindow, null);
        send_comment_btn = (Button)contentView.findViewById(R.id.send_comment_btn);
        send_comment_btn.setOnClickListener(this);
        comment_content_et = (EditText)contentView.findViewById(R.id.comment_content_et);
        comment_content_et.setText(holder.historyEdit);
        // Puts the caret after the restored draft, for example at index 5 for a 5-character draft.
        comment_content_et.setSelection(comment_content_et.getText().toString().length());
        comment_content_et.addTextChangedListener(this);
        if (hint != null)
        {
            comment_content_et.setHint(hint);
        }
        ad.setOnCancelListener(this);
        ad.show();
        WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
        lp.dimAmount = 0f;
        lp.width = MyApp.getInstance().getWidthPixels();
        ad.getWindow().setAttributes(lp);
        ad.getWindow().setGravity(Gravity.BOTTOM);
        // AlertDialog sets this flag when its own views hold no text editor; clearing it lets the
        // EditText raise the soft keyboard.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.setContentView(contentView);
        // 自动显示软键盘
        comment_content_et.postDelayed(new Runnable()
        {
            
            @Override
            public void run()
            {
                InputMethodManager inputManager =
                    (InputMethodManager)comment_content_et.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(comment_content_et, 0);
            }
        }, 100);
    }
    
    final AlertDialog ad;
    Button send_comment_btn;
    EditText comment_content_et;
    
    /**
     * Same setup as the holder constructor, with no hint, and holder stays null so sending goes to
     * the activity.
     */
    public EditCommentDialog(Context context, MyBaseActivity activity)
    {
        super(context);
        mContext = context;
        this.activity = activity;
        ad = create();
        View contentView = View.inflate(mContext, R.layout.edit_comment_popupwindow, null);
        send_comment_btn = (Button)contentView.findViewById(R.id.send_comment_btn);
        send_comment_btn.setOnClickListener(this);
        comment_content_et = (EditText)contentView.findViewById(R.id.comment_content_et);
        comment_content_et.setText(activity.historyEdit);
        comment_content_et.setSelection(comment_content_et.getText().toString().length());
        comment_content_et.addTextChangedListener(this);
        ad.setOnCancelListener(this);
        ad.show();
        WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
        lp.dimAmount = 0f;
        lp.width = MyApp.getInstance().getWidthPixels();
        ad.getWindow().setAttributes(lp);
        ad.getWindow().setGravity(Gravity.BOTTOM);
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.setContentView(contentView);
        // 自动显示软键盘
        comment_content_et.postDelayed(new Runnable()
        {
            
            @Override
            public void run()
            {
                InputMethodManager inputManager =
                    (InputMethodManager)comment_content_et.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(comment_content_et, 0);
            }
        }, 100);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.send_comment_btn:
                String content_str = comment_content_et.getText().toString().trim();
                // Whitespace-only input trims to length 0 and returns without dismissing the
                // dialog.
                if (content_str.length() == 0)
                {
                    return;
                }
                if (!ToolUtils.checkNetworkAvailable())
                {
                    ToolUtils.showmsg("网络无法连接");
                    return;
                }
                if (hint != null)
                {
                    // With hint "Re: " and text "ok", the submitted string is "Re: ok".
                    content_str = hint + content_str;
                }
                // The holder takes precedence; the activity is used only when no holder was given.
                if (holder != null)
                {
                    // Makes a hidden comment area visible so the newly submitted comment can
                    // appear.
                    if (holder.dynamic_comment_layout != null && holder.dynamic_comment_layout.getVisibility() == View.GONE)
                    {
                        holder.dynamic_comment_layout.setVisibility(View.VISIBLE);
                    }
                    holder.submitComment(mContext, UserInfo.getUserInfo().getNickname(), content_str);
                }
                else if (activity != null)
                {
                    activity.submitComment(mContext, UserInfo.getUserInfo().getNickname(), content_str);
                }
                // Dismissing does not fire onCancel, so the sent text is not stored as a draft.
                ad.dismiss();
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        // Checks the untrimmed text, so spaces alone turn the button orange even though onClick
        // ignores them.
        if (comment_content_et.getText().toString() == null || comment_content_et.getText().toString().equals(""))
        {
            send_comment_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_f8f8f8_btn_bg));
            send_comment_btn.setTextColor(mContext.getResources().getColor(R.color.hint_text_color));
        }
        else
        {
            send_comment_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_orange_btn_bg));
            send_comment_btn.setTextColor(mContext.getResources().getColor(R.color.common_white));
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Runs on back-key or outside-touch cancel; the next dialog for the same target restores
        // this trimmed text through setText.
        String content_str = comment_content_et.getText().toString().trim();
        if (holder != null)
        {
            holder.historyEdit = content_str;
        }
        if (activity != null)
        {
            activity.historyEdit = content_str;
        }
    }
}
