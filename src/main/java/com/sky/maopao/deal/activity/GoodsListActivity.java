/*
 * Shows a paged list of goods for one game, fetched through ShowGoodsListBiz, with each answer
 * delivered back as a ShowGoodsListEvent on the EventBus. onCreate registers for that event and
 * reads the game id and name from the intent; initView then sends the request for page 1.
 * Scrolling near the end asks for the next page, and onEventMainThread either replaces or appends
 * the rows, depending on isReloading. The shared ReqParams holds the page number, page size and
 * selected filters, and the three filter popups are handed that same instance. Header taps go
 * through mHandler, which dims the list, turns an arrow and opens a popup; a tapped row opens
 * GoodsOrderActivity with that row's id.
 */
package com.sky.maopao.deal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sky.maopao.deal.adapter.GoodsListAdapter;
import com.sky.maopao.deal.adapter.ReqParams;
import com.sky.maopao.deal.http.bizimpl.ShowGoodsListBiz;
import com.sky.maopao.deal.http.eventimpl.ShowGoodsListEvent;
import com.sky.maopao.deal.http.reqimpl.ShowGoodsListReq;
import com.sky.maopao.deal.http.rspimpl.ShowGoodsListRsp;
import com.sky.maopao.deal.obj.GoodInfo;
import com.sky.maopao.deal.widget.GoodPlatformPopupWindow;
import com.sky.maopao.deal.widget.GoodSortPopupWindowSimple;
import com.sky.maopao.deal.widget.GoodTypePopupWindowSimple;
import com.sky.mopovipandroid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 商品列表
 *
 */
public class GoodsListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 请求条目数
	public static final int PAGE_SIZE = 10;

	private TextView						tv_goodsListTitle;							// 商品列表标题

	private TextView						tv_goodsType;								// 商品类型
	private TextView						tv_goodsPlatform;							// 商品运营平台
	private TextView						tv_goodsSort;								// 商品排序
	private ImageView						iv_typeArrow;
	private ImageView						iv_platformArrow;
	private ImageView						iv_sortArrow;

	private ListView						mListView;									// 列表
	/**
	 * Mask laid over the list while a filter popup is open; the handler fades it in to 0.6 alpha
	 * and fades it out again.
	 */
	private View							layout_popMask;

	GoodTypePopupWindowSimple				typePop;
	GoodPlatformPopupWindow					platformPop;
	GoodSortPopupWindowSimple				sortPop;

	private GoodsListAdapter				adapter;

	/**
	 * Set by init() from the intent of this screen.
	 */
	private String							gameId;										// 游戏id
	private String							gameName;									// 游戏名字
	/**
	 * Shared request state: the page number and size are set here, and parseReq copies the
	 * selected filters back from each answered request. Every new ShowGoodsListReq is built from
	 * it, and each popup receives it in showPop.
	 */
	public final ReqParams					params						= new ReqParams();

	private ArrayList<GoodInfo>		briefGoodsInfo;//简略商品信息

	/**
	 * True only when the last answered page was below the server's total page count; while it is
	 * false, the scroll listener requests nothing.
	 */
	private boolean							hasMore						= false;
	/**
	 * Set while a next-page request is in flight, so the scroll listener does not send a second
	 * one.
	 */
	private boolean							isLoading					= false;
	/**
	 * When true, the next successful answer replaces the list instead of appending to it; it is
	 * set for the first page and cleared by paging.
	 */
	public boolean							isReloading					= false;

	/**
	 * Header texts written by refreshSurface; the REFRESH_SURFACE message reapplies them after
	 * they change.
	 */
	public final SubTitles					subTitles					= new SubTitles();				// 分类子标签
	AlphaAnimation							ani_MaskIn;
	AlphaAnimation							ani_MaskOut;
	Animation								ani_ArrowDownToUp;
	Animation								ani_ArrowUpToDown;

	ShowGoodsListBiz listBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before initView sends the first request, so that its answer is not lost.
		EventBus.getDefault().register(this, ShowGoodsListEvent.class);
		init();
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this, ShowGoodsListEvent.class);
	}

	private void init() {

		Intent intent = getIntent();
		// The extra is checked for null before it is read, so the inner check only catches an
		// empty string and toasts; a missing id falls back to "0" without a toast.
		if(intent!=null && intent.getStringExtra("gameId")!=null){
			gameId = intent.getStringExtra("gameId");
			if (gameId == null || "".equals(gameId)) {
				Toast.makeText(this, "gameid is null", Toast.LENGTH_LONG).show();
				gameId = "0";
			}
		}else{
			gameId="0";
		}

		if(intent!=null && intent.getStringExtra("gameName")!=null){
			gameName = intent.getStringExtra("gameName");
			if (gameName == null || "".equals(gameName)) {
				Toast.makeText(this, "gameName is null", Toast.LENGTH_LONG).show();
				gameName = "";
			}
		}else{
			gameName="";
		}

		// Built once with a null argument; setReq attaches a fresh request before every request()
		// call.
		if(listBiz==null){
			listBiz = new ShowGoodsListBiz(null);
		}
		if(briefGoodsInfo==null){
			briefGoodsInfo=new ArrayList<GoodInfo>();
		}
		
		briefGoodsInfo.clear();
	}

	private void initView() {

		setContentView(R.layout.deal_activity_goods_list);

		tv_goodsListTitle = (TextView) findViewById(R.id.title);
		tv_goodsListTitle.setText(gameName);

		layout_popMask = findViewById(R.id.pop_mask);

		tv_goodsType = (TextView) findViewById(R.id.good_type);
		tv_goodsType.setOnClickListener(this);
		iv_typeArrow = (ImageView) findViewById(R.id.arrow_type);

		tv_goodsPlatform = (TextView) findViewById(R.id.good_platform);
		tv_goodsPlatform.setOnClickListener(this);
		iv_platformArrow = (ImageView) findViewById(R.id.arrow_platform);

		tv_goodsSort = (TextView) findViewById(R.id.good_sort);
		tv_goodsSort.setOnClickListener(this);
		iv_sortArrow = (ImageView) findViewById(R.id.arrow_sort);

		// Must run after the three header views are looked up, because it writes to them.
		refreshSurface();

		findViewById(R.id.back).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.goods_list_view);
		// The adapter holds this same list object, so clear/addAll followed by
		// notifyDataSetChanged updates the rows; assigning a new list to the field would leave the
		// adapter on the old one.
		adapter = new GoodsListAdapter(this, briefGoodsInfo);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// IDLE and TOUCH_SCROLL fall through to default, so only those states and unknown
				// states can trigger paging; a fling triggers none.
				if (hasMore) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						break;

					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					default:
						if (!isLoading && briefGoodsInfo != null
								&& briefGoodsInfo.size() != 0) {

							// With 10 rows loaded, the next page is requested once the last
							// visible position reaches 8, the ninth row.
							if (view.getLastVisiblePosition() >= briefGoodsInfo.size() - 2) {

								// The page number advances before the request goes out;
								// onEventMainThread moves it back if the request fails.
								params.currentPageNo++;
								listBiz.setReq(
										new ShowGoodsListReq(gameId, params));
								listBiz.request();
								isLoading = true;
								isReloading = false;
							}
						}
						break;
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Animations are built once; fill-after keeps the mask at 0.6 alpha and the arrows in
		// their end position.
		if (ani_MaskIn == null) {
			ani_MaskIn = new AlphaAnimation(0, 0.6f);
			ani_MaskIn.setDuration(100);
			ani_MaskIn.setFillAfter(true);
		}

		if (ani_MaskOut == null) {
			ani_MaskOut = new AlphaAnimation(0.6f, 0);
			ani_MaskOut.setDuration(200);
			ani_MaskOut.setFillAfter(true);
		}

		if (ani_ArrowDownToUp == null) {
			ani_ArrowDownToUp = AnimationUtils.loadAnimation(this,
					R.anim.pull_arrow_up);
			ani_ArrowDownToUp.setFillAfter(true);
		}

		if (ani_ArrowUpToDown == null) {
			ani_ArrowUpToDown = AnimationUtils.loadAnimation(this,
					R.anim.pull_arrow_down);
			ani_ArrowUpToDown.setFillAfter(true);
		}

		// First load: page 1 of PAGE_SIZE (10) items, with isReloading set so the answer replaces
		// the list.
		params.currentPageNo = 1;
		params.currentPageSize = PAGE_SIZE;
		isReloading = true;
		listBiz.setReq(new ShowGoodsListReq(gameId, params));
		listBiz.request();
	}

	// 商品类型弹框
	@SuppressWarnings("deprecation")
	private void showTypePop() {
		// The popup is created once and reused; dismissing it turns the type arrow back down.
		if (typePop == null) {
			typePop = new GoodTypePopupWindowSimple(this,gameId);
			typePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_typeArrow.startAnimation(ani_ArrowUpToDown);
				}
			});
		}

		typePop.showPop(findViewById(R.id.line),params);
	}

	// 商品排序弹框
	@SuppressWarnings("deprecation")
	private void showSortPop() {
		if (sortPop == null) {
			sortPop = new GoodSortPopupWindowSimple(this,gameId);
			sortPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					iv_sortArrow.startAnimation(ani_ArrowUpToDown);
				}
			});
		}

		sortPop.showPop(findViewById(R.id.line),params);
	}

	// 商品运营平台弹框
	@SuppressWarnings("deprecation")
	private void showPlatformPop() {
		if (platformPop == null) {
			platformPop = new GoodPlatformPopupWindow(this,gameId);
			platformPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					iv_platformArrow.startAnimation(ani_ArrowUpToDown);
				}
			});
		}
		platformPop.showPop(findViewById(R.id.line),params);
	}

	/**
	 * Values of Message.what handled by mHandler.
	 */
	public static final int	OPEN_POP		= 2;						// 打开弹框
	public static final int	CLOSE_POP		= 1;						// 关闭弹框
	public static final int	TYPE_POP		= 3;
	public static final int	PLATFORM_POP	= 4;
	public static final int	SORT_POP		= 5;
	public static final int	REFRESH_SURFACE	= 0;						// 刷新界面

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_SURFACE:
				// 刷新界面
				refreshSurface();
				break;

			case CLOSE_POP:
				layout_popMask.startAnimation(ani_MaskOut);
				layout_popMask.setVisibility(View.GONE);
				break;

			case TYPE_POP: {
				layout_popMask.setVisibility(View.VISIBLE);
				layout_popMask.startAnimation(ani_MaskIn);
				iv_typeArrow.startAnimation(ani_ArrowDownToUp);
				showTypePop();
			}
				break;
			case PLATFORM_POP: {
				layout_popMask.setVisibility(View.VISIBLE);
				layout_popMask.startAnimation(ani_MaskIn);
				iv_platformArrow.startAnimation(ani_ArrowDownToUp);
				showPlatformPop();
			}
				break;
			case SORT_POP: {
				layout_popMask.setVisibility(View.VISIBLE);
				layout_popMask.startAnimation(ani_MaskIn);
				iv_sortArrow.startAnimation(ani_ArrowDownToUp);
				showSortPop();
			}
				break;
			}
		};
	};

	// 刷新界面
	private void refreshSurface() {
		tv_goodsType.setText(subTitles.goodsType);
		tv_goodsPlatform.setText(subTitles.goodsPlatform);
		tv_goodsSort.setText(subTitles.goodsSort);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.good_type: {
			mHandler.sendEmptyMessage(TYPE_POP);
		}
			break;
		case R.id.good_platform: {
			mHandler.sendEmptyMessage(PLATFORM_POP);
		}
			break;
		case R.id.good_sort: {
			mHandler.sendEmptyMessage(SORT_POP);
		}
			break;
		case R.id.back:
			finish();
			break;
		}

	}

	/**
	 * Copies the filters of the answered request into params, so later page requests repeat the
	 * same selection.
	 */
	private void parseReq(ShowGoodsListReq req) {
		params.selectedPlatform = req.getPlatformId();
		params.selectedSort = req.getOrderStatus();
		params.selectedType = req.getTypeId();
		params.selectedZone = req.getZoneId();
	}

	public void onEventMainThread(ShowGoodsListEvent event) {

			if (event == null) {
				return;
			}

			// If a page request was in flight, the page number is rolled back so the next scroll
			// asks for the same page again; for example, a failed request for page 3 puts the
			// number back to 2.
			if (!event.isAvailable()) {
				Toast.makeText(this, "event.rsp is null", Toast.LENGTH_LONG)
						.show();
				if (isLoading) {
					params.currentPageNo--;
					isLoading = false;
				}
				return;
			}

			ShowGoodsListReq listReq = event.getmReq();
			if (listReq != null) {
				parseReq(listReq);
			}

			ShowGoodsListRsp listRsp = event.getmRsp();
			// A non-200 code is handled like an unavailable event: the server message is shown and
			// any in-flight page number is rolled back.
			if (listRsp.getCode() != 200) {

				Toast.makeText(this, listRsp.getMsg(), Toast.LENGTH_SHORT)
						.show();
				if (isLoading) {
					params.currentPageNo--;
					isLoading = false;
				}
				return;
			}

			// The answer is dropped and the current page requested again when it no longer matches
			// params, for example when an answer for page 2 arrives after params moved to page 3;
			// isLoading is left unchanged.
			if (listRsp.getPageNo() != params.currentPageNo
					|| listRsp.getPageSize() != params.currentPageSize) {

				listBiz.setReq(new ShowGoodsListReq(gameId, params));
				listBiz.request();
				return;
			}

			if (isReloading) {
				briefGoodsInfo.clear();
				briefGoodsInfo.addAll(listRsp.getGoodsList());
			}else{
				briefGoodsInfo.addAll(listRsp.getGoodsList());
			}
			
			// For example, page 2 of 5 sets hasMore true, while page 5 of 5 stops further paging.
			if (listRsp.getPageNo() < listRsp.getTotalPage()) {
				hasMore = true;
			} else {
				hasMore = false;
			}

			adapter.notifyDataSetChanged();
			isLoading = false;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes briefGoodsInfo directly; this class adds no header rows to the list
		// that would shift it.
		GoodInfo ginfo=briefGoodsInfo.get(position);

		Intent intent = new Intent(this, GoodsOrderActivity.class);
		intent.putExtra("goodId", ginfo.getId());
		startActivity(intent);

	}

	/**
	 * Default header texts, shown until the fields are changed.
	 */
	public class SubTitles {
		public String	goodsType		= "商品类型";
		public String	goodsPlatform	= "运营平台";
		public String	goodsSort		= "智能排序";
	}
}
