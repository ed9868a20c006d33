/*
 * Keeps one RadioButton checked across any depth of child layouts. Buttons are hooked when their
 * subtree is added through addView. Each check, by tap or by check(id), goes through setCheckedId,
 * which walks the whole tree setting every RadioButton's state and then tells the listener.
 * mProtectFromCheckedChange is raised during that walk so the setChecked calls it makes are not
 * taken for new taps.
 */
package com.sky.mopovip.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose RadioButtons may sit inside nested layouts (rows of buttons), which android's RadioGroup
 * does not allow. Checking one button unchecks the others and tells the OnCheckedChangeListener.
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	/**
	 * -1 means no button is checked.
	 */
	private int mCheckedId = -1;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecks are ignored because setCheckedId does the unchecking itself, and the flag
			// drops the events its own setChecked calls fire.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			setCheckedId(buttonView.getId());
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/** Checks the button with this id (at any depth) and unchecks the rest. */
	public void check(int id) {
		// Re-checking the current id is skipped so the listener is not told twice; -1 always
		// passes, so check(-1) sweeps the buttons and notifies every time.
		if (id != -1 && id == mCheckedId) {
			return;
		}
		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		mProtectFromCheckedChange = true;
		setButtonsChecked(this, id);
		mProtectFromCheckedChange = false;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	private void setButtonsChecked(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				((RadioButton) child).setChecked(child.getId() == id);
			} else if (child instanceof ViewGroup) {
				setButtonsChecked((ViewGroup) child, id);
			}
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		watchButtons(child);
	}

	/** Hooks the RadioButtons under view; a button added already checked becomes the checked one. */
	private void watchButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			// A button without an id gets a generated one, since the group tracks and matches
			// buttons only by id.
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(mChildListener);
			if (button.isChecked()) {
				// The flag stops the unchecks from this sweep re-entering setCheckedId, and here
				// the listener is not told.
				mProtectFromCheckedChange = true;
				setButtonsChecked(this, button.getId());
				mProtectFromCheckedChange = false;
				mCheckedId = button.getId();
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				watchButtons(group.getChildAt(i));
			}
		}
	}
}
