/*
 * Shows a list of integers as a grid inside an AlertDialog, with an optional title and two
 * buttons. The list and title are only stored by the constructors and are turned into views in
 * onCreate, where the adapter renders each number as text in its own grid cell. The confirm and
 * close buttons share one click listener, so either of them calls onConfirmClicked on the
 * registered ButtonClickListener, if there is one, and then dismisses the dialog.
 */
package com.sky.mopovip.ui.widght;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.DisplayUtil;
import com.sky.mopovipandroid.R;

import java.util.List;

public class LuckNoListDialog extends AlertDialog {
    private Context mContext;

    private GridView mGridView;

    private TextView mTitleView;

    private Button mConfirmBtn;

    private Button mCloseBtn;

    private ButtonClickListener mButtonClickListener;

    private String mTitle;

    private List<Integer> mNoList;

    public LuckNoListDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public LuckNoListDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public LuckNoListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public LuckNoListDialog(Context context, List<Integer> noList) {
        super(context);
        this.mNoList = noList;
        this.mContext = context;
    }

    /**
     * The first context goes to the AlertDialog superclass and the last one is stored in mContext,
     * so the two can be different objects.
     */
    public LuckNoListDialog(Context context, String title, List<Integer> noList, Context mContext) {
        super(context);
        this.mTitle = title;
        this.mNoList = noList;
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luckyno_list_dialog);
        mGridView = (GridView) findViewById(R.id.luck_no_list);
        mGridView.setAdapter(new CommonBaseAdapter(mNoList, R.layout.luckyno_list_item) {

            @Override
            public void handleView(int position, View convertView) {
                // handleView runs once per visible cell; appending "" turns the Integer into its
                // decimal text, so 7 is shown as "7".
                DisplayUtil
                        .setHolderText(convertView, R.id.locky_no_list_item, false,
                                mNoList.get(position) + "");

            }
        });

        mTitleView = (TextView) findViewById(R.id.locky_no_tile);
        // The layout's own title text stays in place unless ToolUtils.isEmpty reports mTitle as
        // not empty.
        if (!ToolUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }

        // Close is wired to this same listener, so pressing it also fires onConfirmClicked; the
        // two buttons cannot be told apart by the callback.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mButtonClickListener != null) {
                    mButtonClickListener.onConfirmClicked();
                }
                // Dismissal comes after the callback and happens even when no listener has been
                // set.
                dismiss();
            }
        };
        mConfirmBtn = (Button) findViewById(R.id.button_confirm);
        mConfirmBtn.setOnClickListener(listener);

        mCloseBtn = (Button) findViewById(R.id.button_close);
        mCloseBtn.setOnClickListener(listener);
    }

    public ButtonClickListener getButtonClickListener() {
        return mButtonClickListener;
    }

    /**
     * The listener is read at click time, so it can be set or replaced after the dialog has been
     * shown.
     */
    public void setButtonClickListener(ButtonClickListener mButtonClickListener) {
        this.mButtonClickListener = mButtonClickListener;
    }

    public interface ButtonClickListener {
        void onConfirmClicked();
    }
}
