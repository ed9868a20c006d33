/*
 * Lays out game type entries in a list where even positions show only the right-hand panel and odd
 * positions only the left-hand one, each with a name and an icon resource id parsed from the
 * item's icon string. A tap on an icon records its position as selected, moves the pressed
 * selector image from the previously tapped row to this one, and starts the game type screen for
 * that entry. Each bind also checks selectedPosition, so a recycled row shows the pressed image
 * only at the selected position.
 */
package com.ff.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sky.mopovip.GameTypeActivity;
import com.sky.mopovip.model.GameTypeItem;
import com.sky.mopovipandroid.R;

import java.util.List;

public class GameTypeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<GameTypeItem> mListItems;
	/**
	 * The selector image last marked pressed; each tap resets it to normal before pressing the new
	 * one.
	 */
	private ImageView indicator;
	/**
	 * Position of the most recently tapped entry, or -1 when none has been tapped.
	 */
	private int selectedPosition = -1;

	public GameTypeListAdapter(Context context, List<GameTypeItem> listItems) {
		this.mContext = context;
		this.mListItems = listItems;
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public GameTypeItem getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.games_listview_item, null);
			viewHolder.image_view_select = (ImageView) convertView
					.findViewById(R.id.game_type_select);
			viewHolder.left_panel = (LinearLayout) convertView
					.findViewById(R.id.game_type_left_panel);
			viewHolder.game_left_icon = (ImageView) convertView
					.findViewById(R.id.game_type_icon_left);
			viewHolder.game_left_text = (TextView) convertView
					.findViewById(R.id.game_type_text_left);
			viewHolder.right_panel = (LinearLayout) convertView
					.findViewById(R.id.game_type_right_panel);
			viewHolder.game_right_icon = (ImageView) convertView
					.findViewById(R.id.game_type_icon_right);
			viewHolder.game_right_text = (TextView) convertView
					.findViewById(R.id.game_type_text_right);
			// Gravity is set once at inflation and stays with the view when it is recycled.
			viewHolder.game_right_text
					.setGravity(android.view.Gravity.CENTER_HORIZONTAL
							| android.view.Gravity.CENTER_VERTICAL);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder holder = viewHolder;
		GameTypeItem it = mListItems.get(position);
		// Setting the image on every bind makes the pressed state follow the position rather than
		// the recycled view.
		viewHolder.image_view_select.setImageResource(position == selectedPosition
				? R.drawable.btn_style_game_type_pressed
				: R.drawable.btn_style_game_type_normal);
		// Position 0 uses the right panel, 1 the left, 2 the right, and so on.
		if (position % 2 == 0) {
			viewHolder.left_panel.setVisibility(View.INVISIBLE);
			viewHolder.right_panel.setVisibility(View.VISIBLE);
			viewHolder.game_right_text.setText(it.getName());

			String icon = it.getIcon();
			if (icon != null) {
				// The icon string must be a decimal drawable resource id; non-numeric text throws
				// NumberFormatException, and a null icon skips setting the image.
				int imageRefId = Integer.parseInt(icon);
				viewHolder.game_right_icon.setImageResource(imageRefId);
			}

			// The listener is replaced on every bind so it captures the position and holder now
			// bound to this row.
			viewHolder.game_right_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					// On the first tap there is no earlier indicator, so this row's own image is
					// reset and then pressed again.
					if (indicator == null) {
						indicator = holder.image_view_select;
					}
					indicator
							.setImageResource(R.drawable.btn_style_game_type_normal);
					holder.image_view_select
							.setImageResource(R.drawable.btn_style_game_type_pressed);
					indicator = holder.image_view_select;
					startAcitvityFromGameType(position);
				}
			});

		} else {
			viewHolder.left_panel.setVisibility(View.VISIBLE);
			viewHolder.right_panel.setVisibility(View.INVISIBLE);
			viewHolder.game_left_text.setText(it.getName());

			String icon = it.getIcon();
			if (icon != null) {
				int imageRefId = Integer.parseInt(icon);
				viewHolder.game_left_icon.setImageResource(imageRefId);
			}

			viewHolder.game_left_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					if (indicator == null) {
						indicator = holder.image_view_select;
					}
					indicator
							.setImageResource(R.drawable.btn_style_game_type_normal);
					holder.image_view_select
							.setImageResource(R.drawable.btn_style_game_type_pressed);
					indicator = holder.image_view_select;
					startAcitvityFromGameType(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Opens the game type screen with the entry's name and id taken from the list at that
	 * position.
	 */
	private void startAcitvityFromGameType(int position) {
		Intent intent = GameTypeActivity.getMyStartIntent(mContext,
				mListItems.get(position).getName(), mListItems.get(position)
						.getId());
		mContext.startActivity(intent);
	}

	/**
	 * Every row holds both panels, and getView makes exactly one of them visible.
	 */
	class ViewHolder {
		public ImageView image_view_select;

		public LinearLayout left_panel;
		public ImageView game_left_icon;
		public TextView game_left_text;

		public LinearLayout right_panel;
		public ImageView game_right_icon;
		public TextView game_right_text;
	}

}
