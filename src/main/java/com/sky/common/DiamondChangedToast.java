/*
 * Shows a custom toast announcing a diamond balance change. The constructor inflates the
 * goldchanged_toast layout once. show() then styles that view by type: a green background and
 * diamond icon for additions, or a red background and alternate icon for subtractions. It fills in
 * the message and displays the toast near the bottom of the screen.
 */
package com.sky.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sky.mopovipandroid.R;

public class DiamondChangedToast {
    private String msg;//提示信息
    private int time;//持续的时间
    /**
     * Expected to be type_add or type_miner; any other value leaves the layout's default
     * background and icon.
     */
    private int type;//类型，对应的颜色和图标都不同

    public static final int type_add=100;//加法
    public static final int type_miner=101;//减法

    private Toast toast;
    Context context;
    private View view;//taost显示的view


    /**
     * Without a type the toast defaults to type_add.
     */
    public DiamondChangedToast(Context context, String msg, int time) {
        init(context,msg,time,type_add);
    }

    public DiamondChangedToast(Context context, String msg, int time,int type) {
        init(context, msg, time, type);
    }

    /**
     * Inflated with a null parent because the toast attaches the view itself, outside any view
     * hierarchy.
     */
    void init(Context context, String msg, int time,int type) {
        this.toast = new Toast(context);
        this.msg = msg;
        this.time = time;
        this.type=type;
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(
                R.layout.goldchanged_toast, null);

    }

    /**
     * Styling happens here instead of in init, so each call applies the current type to the same
     * reused view.
     */
    public void show() {
        switch (type){
            case type_add:
                view.setBackgroundResource(R.drawable.round_btn_green2);
                ImageView dollar_icon=(ImageView)view.findViewById(R.id.dollar_icon);
                Drawable diamondIcon= context.getResources().getDrawable(R.drawable.icon_diamond);
                dollar_icon.setImageDrawable(diamondIcon);
                break;
            case type_miner:
                view.setBackgroundResource(R.drawable.round_btn_red3);
                    ImageView dollar_icon2=(ImageView)view.findViewById(R.id.dollar_icon);
                    Drawable diamondIconGreen= context.getResources().getDrawable(R.drawable.icon_diamond_green);
                    dollar_icon2.setImageDrawable(diamondIconGreen);
                break;
            default:
               break;
        }
        DisplayUtil.setText(view, R.id.msg,false,msg);
        //设置toast显示位置，底部，x轴偏移0，y轴偏移70dp
        toast.setGravity(Gravity.BOTTOM, 0,DisplayUtil.dip2px(context,70));
        //设置 Toast 显示的时长
        toast.setDuration(time);
        //设置要显示的 View
        toast.setView(view);
        //Toast显示
        toast.show();
    }
}
