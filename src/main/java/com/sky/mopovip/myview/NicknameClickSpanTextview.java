package com.sky.mopovip.myview;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose spans can be tapped without taking clicks from the rest of the text. A tap on a ClickableSpan
 * or an ImageClickSpan runs that span; the span set with setMyClickSpan is shown pressed while touched. A tap
 * anywhere else is an ordinary click of the view.
 */
public class NicknameClickSpanTextview extends TextView {
	private NicknameClickSpan myClickSpan;
	private Object touchedSpan;

	public NicknameClickSpanTextview(Context context) {
		super(context);
	}

	public NicknameClickSpanTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyClickSpan(NicknameClickSpan myClickSpan) {
		this.myClickSpan = myClickSpan;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchedSpan = spanAt(event);
			if (touchedSpan != null) {
				setSpanPressed(true);
				return true;
			}
		} else if (touchedSpan != null) {
			if (action == MotionEvent.ACTION_UP) {
				Object span = touchedSpan;
				setSpanPressed(false);
				touchedSpan = null;
				if (span == spanAt(event)) {
					if (span instanceof ClickableSpan) {
						((ClickableSpan) span).onClick(this);
					} else {
						((ImageClickSpan) span).onClick(this);
					}
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				setSpanPressed(false);
				touchedSpan = null;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void setSpanPressed(boolean pressed) {
		if (touchedSpan != null && touchedSpan == myClickSpan) {
			myClickSpan.setPressed(pressed);
			invalidate();
		}
	}

	/** The ClickableSpan or ImageClickSpan under the touch point, or null. */
	private Object spanAt(MotionEvent event) {
		if (!(getText() instanceof Spanned) || getLayout() == null) {
			return null;
		}
		Spanned text = (Spanned) getText();
		Layout layout = getLayout();
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		int line = layout.getLineForVertical(y);
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] links = text.getSpans(offset, offset, ClickableSpan.class);
		if (links.length > 0) {
			return links[0];
		}
		ImageClickSpan[] images = text.getSpans(offset, offset, ImageClickSpan.class);
		if (images.length > 0) {
			return images[0];
		}
		return null;
	}
}
