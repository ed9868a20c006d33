package com.sky.common;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * 显示相关的工具: dp换算, 取页面根布局, 按id填文字/图片, 以及列表里按id缓存子view的ViewHolder.
 */
public class DisplayUtil {

	/**
	 * dp转px, 四舍五入.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The layout set by setContentView (the first child of android.R.id.content).
	 */
	public static View getRootView(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Finds the TextView by id under root. With args the text is a format string for
	 * String.format; with html true the result is parsed as html (font tags, br, ...).
	 */
	public static void setText(View root, int id, boolean html, String text, Object... args) {
		fillText((TextView) root.findViewById(id), html, text, args);
	}

	/**
	 * Same as setText, but the TextView is looked up through ViewHolder, for list items.
	 */
	public static void setHolderText(View convertView, int id, boolean html, String text, Object... args) {
		fillText((TextView) ViewHolder.get(convertView, id), html, text, args);
	}

	private static void fillText(TextView tv, boolean html, String text, Object... args) {
		String str = text;
		if (str != null && args != null && args.length > 0) {
			str = String.format(str, args);
		}
		if (str == null) {
			str = "";
		}
		tv.setText(html ? Html.fromHtml(str) : str);
	}

	/**
	 * Loads the picture at url into the ImageView. An empty url leaves the view as it is.
	 */
	public static void setImage(Context context, String url, ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Picasso.with(context).load(url).into(imageView);
	}

	/**
	 * Gives a ListView/GridView that sits inside a ScrollView the full height of its items.
	 */
	public static void setListViewHeightBasedOnChildren(AbsListView listView) {
		int spacing = 0;
		if (listView instanceof GridView) {
			spacing = ((GridView) listView).getVerticalSpacing();
		} else if (listView instanceof ListView) {
			spacing = ((ListView) listView).getDividerHeight();
		}
		setHeight(listView, spacing);
	}

	/**
	 * As above, with rowSpacingDp (dp) between the rows.
	 */
	public static void setListViewHeightBasedOnChildren(AbsListView listView, int rowSpacingDp) {
		setHeight(listView, dip2px(listView.getContext(), rowSpacingDp));
	}

	private static void setHeight(AbsListView listView, int spacing) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = 1;
		if (listView instanceof GridView) {
			columns = Math.max(1, ((GridView) listView).getNumColumns());
		}
		int count = adapter.getCount();
		int rows = (count + columns - 1) / columns;
		int totalHeight = 0;
		for (int row = 0; row < rows; row++) {
			// the first item of each row gives the row height
			View item = adapter.getView(row * columns, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		if (rows > 1) {
			totalHeight += spacing * (rows - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * Keeps the child views of a list item in a SparseArray held as the item's tag, so each id is
	 * looked up once. If the item's tag is already used for something else, the view is simply
	 * looked up each time.
	 */
	public static class ViewHolder {

		@SuppressWarnings("unchecked")
		public static View get(View view, int id) {
			Object tag = view.getTag();
			SparseArray<View> holder = null;
			if (tag instanceof SparseArray) {
				holder = (SparseArray<View>) tag;
			} else if (tag == null) {
				holder = new SparseArray<View>();
				view.setTag(holder);
			}
			if (holder == null) {
				return view.findViewById(id);
			}
			View child = holder.get(id);
			if (child == null) {
				child = view.findViewById(id);
				holder.put(id, child);
			}
			return child;
		}

		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id, Class<T> clazz) {
			return (T) get(view, id);
		}
	}
}
