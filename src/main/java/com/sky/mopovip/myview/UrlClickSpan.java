/*
 * Clickable text span that opens its URL in MyWebview when tapped. It draws its text in a fixed
 * color with no underline, and adds a background color only while marked pressed.
 */
package com.sky.mopovip.myview;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sky.mopovip.MyWebview;

public class UrlClickSpan extends ClickableSpan {
	private boolean mIsPressed;  
	int textColor;
	int bgColor;
	String url;
	
    public UrlClickSpan(int textColor, int bgColor, String url) {
    	this.textColor = textColor;
    	this.bgColor = bgColor;
    	this.url = url;
    }  

    @Override  
    public void onClick(View widget) {
    	widget.getContext().startActivity(MyWebview.getStartIntent(widget.getContext(), url));
    }  
      
    @Override  
    public void updateDrawState(TextPaint ds) {
    	ds.setColor(textColor);
    	// background only while pressed
    	ds.bgColor = mIsPressed ? bgColor : Color.TRANSPARENT;
    	ds.setUnderlineText(false);
    }  
      
    /**
     * updateDrawState reads this flag, so the pressed background appears only after the caller
     * sets it and the text is redrawn.
     */
    public void setPressed(boolean isSelected) {  
        mIsPressed = isSelected;  
    } 
    
}
