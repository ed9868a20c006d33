/*
 * Popup menu that appears as soon as it is constructed. The constructor stores the anchor button,
 * layout and offsets. init then inflates the layout, makes the window dismissible by outside
 * touches, shows it below the button and passes the inflated view to handleMenuView for the
 * subclass to wire up.
 */
package com.sky.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class EasyPopMenu extends PopupWindow {
    private View btnView;
    private Activity activity;
    private int menuLayoutRes;

    /**
     * Offsets are in pixels and are applied relative to the anchor's bottom-left corner by
     * showAsDropDown.
     */
    private int position_x2btn;//以按钮为参照物的x偏移量(px)
    private int position_y2btn;//以按钮为参照物的y偏移量(px)


    public EasyPopMenu(Activity activity, View btnView,int menuLayoutRes,int position_x2btn,int position_y2btn) {
        this.activity = activity;
        this.btnView = btnView;
        this.menuLayoutRes=menuLayoutRes;
        this.position_x2btn=position_x2btn;
        this.position_y2btn=position_y2btn;
        init();
    }

    public void init(){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupMenu=inflater.inflate(menuLayoutRes, null);
        // A background drawable is set so that touches outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(popupMenu);
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        showAsDropDown(btnView, position_x2btn, position_y2btn);
        // Runs after the menu is already on screen. Because init is called from this superclass's
        // constructor, subclass fields are not yet initialized when handleMenuView runs.
        handleMenuView(popupMenu);
    }

    public abstract void handleMenuView(View popupMenu);
}
