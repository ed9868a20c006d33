/*
 * Binds a list of SoftItem games to rows that show an icon, a name and, when showSettingView is
 * true, a message-setting label. getView reuses rows through a ViewHolder stored as the view's
 * tag, then setItem fills the row and wires one click listener per row. Tapping the icon opens
 * ForumNewActivity for the game, and tapping the label opens a dialog with three check boxes. Each
 * box adds or removes the game in one of three ToolUtils settings groups. The single AlertDialog
 * built in the constructor is reused for every dialog, and mContext must be an Activity because it
 * is cast to one for the dialog width and for icon loading.
 */
package com.ff.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.ForumNewActivity;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

import java.util.List;

public class AttentionGamesListAdapter extends BaseAdapter {

	/**
	 * Held by reference rather than copied, and addData appends to it, so the caller's list must
	 * be mutable and sees every addition.
	 */
	List<SoftItem> items;
	Context mContext;
	ListView listView;
	AlertDialog mAlertDialog;
	/**
	 * Fixed at construction; setItem reads it on every bind to decide whether each row shows the
	 * message-setting label.
	 */
	boolean showSettingView;

	public AttentionGamesListAdapter(List<SoftItem> items, Context mContext,
			ListView listView, boolean showSettingView) {
		super();
		this.items = items;
		this.mContext = mContext;
		this.listView = listView;
		this.showSettingView = showSettingView;
		initAlertDialog();
	}

	/**
	 * Builds the dialog once with no content; showWindow supplies new content each time, so one
	 * instance serves every row.
	 */
	private void initAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		mAlertDialog = builder.create();
	}

	/**
	 * show() is called before setContentView. The width is taken from the Activity's decor view,
	 * so a window 1080 pixels wide gives 1080 * 7 / 8 = 945 pixels, and the height wraps the
	 * content.
	 */
	private void showWindow(View contentView) {
		mAlertDialog.show();
		int width = ((Activity) mContext).getWindow().getDecorView()
				.getWidth() * 7 / 8;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.setContentView(contentView,
				new ViewGroup.LayoutParams(width, height));
	}

	/**
	 * Guarded so that a call while the dialog is not showing does nothing.
	 */
	private void dismissWindow() {
		if (mAlertDialog != null && mAlertDialog.isShowing())
			mAlertDialog.dismiss();
	}

	/**
	 * Inflates a fresh view on each call, so the boxes reflect the stored settings at the moment
	 * the dialog opens. One shared listener tells the three boxes apart by view id.
	 */
	private void showMessageSettingWindow(final SoftItem item) {
		View contentView = View.inflate(mContext,
				R.layout.alter_game_message_setting_window, null);
		TextView title = (TextView) contentView.findViewById(R.id.title);
		title.setText("消息提醒");
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.btn0://礼包&商家
					if(isChecked){
						ToolUtils.addLiBaoShangJiaGameSetting(item);
					}else{
						ToolUtils.removeLiBaoShangJiaGameSetting(item);
					}
					break;
				case R.id.btn1://活动&公告
					if(isChecked){
						ToolUtils.addHuoDongGongGaoGameSetting(item);
					}else{
						ToolUtils.removeHuoDongGongGaoGameSetting(item);
					}
					break;
				case R.id.btn2://经典&专题
					if(isChecked){
						ToolUtils.addClassicSubjectGameSetting(item);
					}else{
						ToolUtils.removeClassicSubjectoGameSetting(item);
					}
					break;

				default:
					break;
				}
			}
		};
		// The listener is attached before setChecked, so a state change made here to match the
		// stored setting also reaches the listener.
		CheckBox libaoShangjiaBox = (CheckBox) contentView.findViewById(R.id.btn0);
		libaoShangjiaBox.setOnCheckedChangeListener(onCheckedChangeListener);
		resizeDrawable(libaoShangjiaBox);
		if(ToolUtils.liBaoShangJiaGameSettingContains(item.getId())){
			libaoShangjiaBox.setChecked(true);
		}else{
			libaoShangjiaBox.setChecked(false);
		}

		CheckBox huodongGonggaoBox = (CheckBox) contentView.findViewById(R.id.btn1);
		huodongGonggaoBox.setOnCheckedChangeListener(onCheckedChangeListener);
		resizeDrawable(huodongGonggaoBox);
		if(ToolUtils.huoDongGongGaoGameSettingContains(item.getId())){
			huodongGonggaoBox.setChecked(true);
		}else{
			huodongGonggaoBox.setChecked(false);
		}

		CheckBox classicSubjectBox = (CheckBox) contentView.findViewById(R.id.btn2);
		classicSubjectBox.setOnCheckedChangeListener(onCheckedChangeListener);
		resizeDrawable(classicSubjectBox);
		if(ToolUtils.classicSubjectGameSettingContains(item.getId())){
			classicSubjectBox.setChecked(true);
		}else{
			classicSubjectBox.setChecked(false);
		}
		
		// OK only closes the dialog; each toggle was already passed to ToolUtils when its box
		// changed.
		TextView mOk = (TextView) contentView.findViewById(R.id.ok);
		mOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
		showWindow(contentView);
	}

	/**
	 * Resizes the right-hand compound drawable (index 2 in left, top, right, bottom order) to 20
	 * dp square. setCompoundDrawables keeps the bounds just set instead of resetting them to the
	 * intrinsic size.
	 */
	private void resizeDrawable(CheckBox btn) {
		Drawable[] drawables = btn.getCompoundDrawables();
		drawables[2].setBounds(0, 0, MyApp.getInstance().getDPsize(20),
				MyApp.getInstance().getDPsize(20));
		btn.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
				drawables[3]);
	}

	public List<SoftItem> getItems() {
		return items;
	}

	public void setItems(List<SoftItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SoftItem item = items.get(position);
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder is tagged. Otherwise the holder stored by initView is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.attention_games_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is made on each bind and captures this position's item, so a recycled row
		// never acts on the item it showed before.
		setItem(mContext, holder, item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.icon:
					// The forum is opened only when both the game id and the name are present.
					if (item.getId() != null && item.getName() != null)
						mContext.startActivity(ForumNewActivity
								.getStartIntent(mContext, item.getId(),
										item.getName()));
					break;
				case R.id.message_setting_tv:
					showMessageSettingWindow(item);
					break;
				default:
					break;
				}
			}
		}, showSettingView);
		return convertView;
	}

	/**
	 * Appends only items that the current list does not already contain by equals, which also
	 * drops repeats inside the incoming list. For example, current [A] and incoming [A, B, B] give
	 * [A, B] and return true. The list is refreshed only when something was added.
	 */
	public synchronized boolean addData(List<SoftItem> items) {
		boolean hasadded = false;
		for (int i = 0; i < items.size(); i++) {
			if (this.items.contains(items.get(i)))
				continue;
			else {
				this.items.add(items.get(i));
				hasadded = true;
			}
		}
		if (hasadded)
			notifyDataSetChanged();
		return hasadded;
	}

	public static class ViewHolder {
		public SoftItem item;
		RelativeLayout mParent;
		ImageView mIcon;
		TextView mName;
		TextView mMessageSetting;
	}

	/**
	 * Caches the child views and stores the holder as the view's tag, which getView reads back
	 * when it recycles a row.
	 */
	public static void initView(ViewHolder viewHolder, View convertView) {
		viewHolder.mParent = (RelativeLayout) convertView;
		viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.mName = (TextView) convertView.findViewById(R.id.name_tv);
		viewHolder.mMessageSetting = (TextView) convertView
				.findViewById(R.id.message_setting_tv);
		convertView.setTag(viewHolder);
	}

	/**
	 * Sets the listener, icon, name and label visibility on every call, because the holder may
	 * come from a row that showed another game.
	 */
	public static void setItem(Context mContext, ViewHolder holder,
			SoftItem item, View.OnClickListener listener, boolean showSettingView) {
		holder.item = item;
		holder.mParent.setOnClickListener(listener);
		AsyncListIconLoader
				.getInstance(mContext)
				.loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(
								(Activity) mContext, 144, item.getPic()),
						holder.mIcon, true, 144, 144, false);
		holder.mIcon.setOnClickListener(listener);
		holder.mName.setText(item.getName());
		if (showSettingView) {
			holder.mMessageSetting.setVisibility(View.VISIBLE);
			holder.mMessageSetting.setOnClickListener(listener);
		} else {
			holder.mMessageSetting.setVisibility(View.GONE);
		}
	}

}
