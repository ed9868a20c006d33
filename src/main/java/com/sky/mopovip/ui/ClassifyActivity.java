/*
 * Lists games by category and ranking order in a pull-to-refresh list, with two drop-down filters
 * under a tab bar: a grid of categories and a radio group of sort orders. Tab tag "1" toggles the
 * grid and tag "2" toggles the sort group, each closing the other; any other tag closes both.
 * Choosing a category or order stores it in typeId or rankId, closes the panels and refreshes,
 * which requests page 1 through fillData; scrolling to the end requests the next page. Before
 * sending, typeId is turned into a label through ConstantValue.CLASSIFY.
 */
package com.sky.mopovip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.ff.utils.ToolUtils;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.request.GetClassifyGamesRequest;
import com.sky.mopovip.response.GetClassifyGamesResponse;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.ui.adapter.GameAdapter;
import com.sky.mopovip.ui.adapter.GamesClassifyAdapter;
import com.sky.mopovip.ui.holder.ClassifyTabHolder;
import com.sky.mopovip.ui.holder.SearchHeadHolder;
import com.sky.mopovip.ui.widght.XListView;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClassifyActivity extends Activity implements XListView.IXListViewListener {

	@ViewInject(R.id.searchHead)
	private View searchHead;

	@ViewInject(R.id.tab)
	private View tabLayout;

	private ClassifyTabHolder tabHolder;

	@ViewInject(R.id.sortLay)
	private RadioGroup sortLay;

	@ViewInject(R.id.shadow)
	private View shadow;

	@ViewInject(R.id.gridView)
	private GridView gridView;

	@ViewInject(R.id.listView)
	private XListView listView;
	
	private List<GameItem> mGameList;
	
	private GameAdapter mGameAdapter;
	
	/**
	 * typeId is a grid position used as a key into ConstantValue.CLASSIFY, default 1; rankId is 0,
	 * 1 or 2 from the sort buttons.
	 */
	private int typeId=1,rankId=0;

	/**
	 * pageNo starts at 0, but onRefresh sets it to 1 before each refresh request; a page with
	 * fewer than pageSize items ends load-more.
	 */
	private int pageNo=0,pageSize=20;
	
	/**
	 * True for a refresh and false for load-more; read when the response arrives to choose between
	 * replacing and appending.
	 */
	private boolean isReresh=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_activity);
		InjectUtils.injectViews(this);
		new SearchHeadHolder(this, searchHead);
		tabHolder = new ClassifyTabHolder(tabLayout);
		tabHolder.setListener(new ClassifyTabHolder.OnClassifyTabClickListener() {
			public void onClassifyTabClick(String tag) {
				if ("1".equals(tag)) {
					hide(sortLay);
					if (isShowing(gridView)) hide(gridView);
					else show(gridView);
				} else if ("2".equals(tag)) {
					hide(gridView);
					if (isShowing(sortLay)) hide(sortLay);
					else show(sortLay);
				} else hide();
			}
		});
		
		listView.setXListViewListener(this);
		listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA).format(new Date()));
		sortLay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				// rb1 to rb3 map to rank ids 0 to 2; any other id falls back to 0.
				case R.id.rb1:rankId=0;break;
				case R.id.rb2:rankId=1;break;
				case R.id.rb3:rankId=2;break;
				default:rankId=0;
				
				}
				hide();
				onRefresh();
			}
		});
		final GamesClassifyAdapter gridAdapter = new GamesClassifyAdapter(this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position becomes the category key directly, so position 5 is looked
				// up as "5".
				typeId=position;
				gridAdapter.setDefaultValue(typeId);
				gridAdapter.notifyDataSetChanged();
				hide();
				onRefresh();
			}
		});
		// Tapping the shadow behind an open panel closes both panels.
		shadow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});
		//加载数据
		mGameAdapter = new GameAdapter(this);
		listView.setAdapter(mGameAdapter);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setPullLoadEnable(true);
		listView.autoRefresh();
	}
	
	protected void hide() {
		hide(gridView);
		hide(sortLay);
		// After both panels close, the tab bar is reset.
		tabHolder.resetLayout();
	}
	
	private void hide(View view) {
		// Only a visible view is animated and hidden, and the shadow goes with it; show does the
		// reverse only for a hidden view, so repeated calls do nothing.
		if (isShowing(view)) {
			Animation anim = new DropDownAnim(view, view.getHeight(), false);
			anim.setDuration(330);
			anim.start();
			view.setVisibility(View.GONE);
			shadow.setVisibility(View.GONE);
		}
	}
	private void show(View view) {
		if (!isShowing(view)) {
			Animation anim = new DropDownAnim(view, view.getHeight(), true);
			anim.setDuration(330);
			anim.start();
			view.setVisibility(View.VISIBLE);
			shadow.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean isShowing(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	
	/**
	 * On code 200 a refresh replaces the list contents and load-more appends the response. A page shorter than pageSize
	 * (e.g. 12 < 20) turns load-more off. On failure during load-more, pageNo is stepped back so
	 * the next attempt asks for the same page.
	 */
	private void fillData() {
		GetClassifyGamesRequest request=new GetClassifyGamesRequest();
		request.setPageNo(pageNo);
		request.setPageSize(pageSize);
		// The type is sent as the category label, not the numeric id; a typeId with no entry in
		// the map gives null.
		request.settype(ConstantValue.CLASSIFY.get(String.valueOf(typeId)));
		request.setRankId(String.valueOf(rankId));
		Client.send(request, GetClassifyGamesResponse.class, new MessageListener<GetClassifyGamesResponse>() {
			@Override
			public void onMessage(GetClassifyGamesResponse response) {
				if (response.getCode() == 200) {
					if (mGameList == null) {
						mGameList = response.getResult();
					}else {
						if (isReresh) {
							mGameList.clear();
						}
						mGameList.addAll(response.getResult());
					}
					mGameAdapter.notifyDataSetChanged(mGameList);
					List<GameItem> page = response.getResult();
					listView.setPullLoadEnable(!(page == null || page.size() == 0 || page.size() < pageSize));
					listView.stopRefresh();
				}else {
					if (!isReresh) {
						pageNo--;
					}
					listView.stopRefresh();
					ToolUtils.showmsg(response.getMsg());
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		isReresh = true;
		// A refresh always restarts from page 1, and the list is cleared when the response
		// arrives.
		pageNo = 1;
		listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm",Locale.CHINA).format(new Date()));
		fillData();
	}

	@Override
	public void onLoadMore() {
		isReresh = false;
		// Incremented before the request; fillData steps it back if the request fails.
		pageNo++;
		fillData();
	}
}
