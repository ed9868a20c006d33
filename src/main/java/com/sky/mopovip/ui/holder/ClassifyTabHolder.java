/*
 * Drives two mutually exclusive tabs backed by two layouts: selecting one clears the other, and
 * each accepted click reports the clicked layout's tag to the listener. The constructor binds the
 * annotated views before attaching the click handlers, which need them.
 */
package com.sky.mopovip.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

public class ClassifyTabHolder {

	@ViewInject(R.id.layout1)
	private RelativeLayout layout1;

	@ViewInject(R.id.layout2)
	private RelativeLayout layout2;
	
	@ViewInject(R.id.img11)
	private ImageView img11;

	@ViewInject(R.id.img12)
	private ImageView img12;
	
	@ViewInject(R.id.img21)
	private ImageView img21;

	@ViewInject(R.id.img22)
	private ImageView img22;

	/**
	 * Expects at least two strings: the first labels tab 1 and the second labels tab 2.
	 */
	public void addTabDesc(String... ss) {
		textView1.setText(ss[0]);
		textView2.setText(ss[1]);
	}

	@ViewInject(R.id.textView1)
	private TextView textView1;
	
	@ViewInject(R.id.textView2)
	private TextView textView2;

	private OnClassifyTabClickListener listener;
	
	public interface OnClassifyTabClickListener {
		void onClassifyTabClick(String desc);
	}

	public void hideImg(){
		img11.setVisibility(View.GONE);
		img12.setVisibility(View.GONE);
		img21.setVisibility(View.GONE);
		img22.setVisibility(View.GONE);
	}

	/**
	 * Only "1" and "2" are recognized. The selection goes through the click handler, so a tab that
	 * is already selected may be toggled off depending on clickCancel.
	 */
	public void setTabSelected(String tabId) {
		if ("1".equals(tabId)) {
			layout1.performClick();
		}
		if ("2".equals(tabId)) {
			layout2.performClick();
		}
	}

	public ClassifyTabHolder(View view) {
		InjectUtils.injectViews(this, view);

		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean selected = layout1.isSelected();
				// A click on an unselected tab always selects it. On a selected tab, a clickCancel
				// of true ignores the click, while false deselects the tab and still notifies the
				// listener.
				if (!selected || !clickCancel) {
					layout1.setSelected(!selected);
					if (layout2.isSelected()) {
						layout2.setSelected(false);
					}
					if (listener != null) {
						// The layout's tag must be a String set elsewhere.
						listener.onClassifyTabClick((String) layout1.getTag());
					}
				}
			}
		});
		
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean selected = layout2.isSelected();
				if (!selected || !clickCancel) {
					layout2.setSelected(!selected);
					if (layout1.isSelected()) {
						layout1.setSelected(false);
					}
					if (listener != null) {
						listener.onClassifyTabClick((String) layout2.getTag());
					}
				}
			}
		});
	}

	public void resetLayout() {
		layout1.setSelected(false);
		layout2.setSelected(false);
	}

	/** 是否则单机取消选中 **/
	private boolean clickCancel;

	public boolean isClickCancel() {
		return clickCancel;
	}

	public void setClickCancel(boolean clickCancel) {
		this.clickCancel = clickCancel;
	}

	public OnClassifyTabClickListener getListener() {
		return listener;
	}

	public void setListener(OnClassifyTabClickListener listener) {
		this.listener = listener;
	}
}
