/*
 * Shows a custom toast for a gold change. A layout inflated at construction is styled by type when
 * show() runs, filled with the message, and placed at the bottom with a 60 dp offset.
 */
package com.sky.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sky.mopovipandroid.R;

public class GoldChangedToast {

    private Toast toast;
    private String msg;
    /**
     * Passed straight to Toast.setDuration, so it should be one of the Toast length constants.
     */
    private int time;
    private int type;

    private View view;
    Context context;

    /**
     * type_add selects the green background and the first coin image, and type_miner the red
     * background and the second coin image; the short constructor uses type_add.
     */
    public static final int type_add = 100;
    public static final int type_miner = 101;

    public GoldChangedToast(Context context, String msg, int time) {
        init(context, msg, time, GoldChangedToast.type_add);
    }

    public GoldChangedToast(Context context, String msg, int time, int type) {
        init(context, msg, time, type);
    }

    void init(Context context, String msg, int time, int type) {
        this.toast = new Toast(context);
        this.msg = msg;
        this.time = time;
        this.type = type;
        this.context = context;
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.goldchanged_toast, null);
    }

    public void show() {

        // A type other than these two constants skips styling and keeps the layout's own
        // background and icon.
        switch (type){
            case type_add:
                view.setBackgroundResource(R.drawable.round_btn_green2);
                ((ImageView)view.findViewById(R.id.dollar_icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.pic_pop_coin1));
                break;
            case type_miner:
                view.setBackgroundResource(R.drawable.round_btn_red3);
                ((ImageView)view.findViewById(R.id.dollar_icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.pic_pop_coin2));
                break;
        }
        DisplayUtil.setText(view, R.id.msg, false, msg);
        toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(context, 60));
        toast.setDuration(time);
        toast.setView(view);
        toast.show();
    }
}
