/* Stand-in for the ConvenientBanner UI library (com.bigkoo.convenientbanner): the pager adapter of a banner.
 * Each page gets its own holder from the creator; the holder makes the page view and fills it with the page's
 * data. Only what the project calls. */
package com.bigkoo.convenientbanner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {

	/** Makes the view of one page and binds the page's data to it. */
	public interface Holder<T> {
		View createView(android.content.Context context);

		void UpdateUI(android.content.Context context, int position, T data);
	}

	private final CBViewHolderCreator<? extends Holder<T>> holderCreator;
	private final List<T> datas;

	public CBPageAdapter(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Holder<T> holder = holderCreator.createHolder();
		View view = holder.createView(container.getContext());
		holder.UpdateUI(container.getContext(), position, datas.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
