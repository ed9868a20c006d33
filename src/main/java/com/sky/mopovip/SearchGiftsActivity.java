/*
 * Searches gift packs by the typed keyword and pages through results 12 at a time. The search
 * button resets to page 1 and fetches on the shared thread pool, posting the list back to the main
 * thread; scrolling until the footer shows starts a RefreshListTask for the next page. searchGen
 * is bumped per search, and each paging task drops its result if a newer search began after the
 * task was created. Server messages and fetch failures are reported through ToolUtils.showmsg
 * inside getListData.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.adapter.GiftsNewAndExclusiveActivityAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GiftsItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGiftsActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener{

	ListView lv;
	GiftsNewAndExclusiveActivityAdapter adapter;
	ProgressDialog pd;
	ImageView search_btn;
	EditText search_key_et;
	String search_key;
	int pageNo = 1;
	List<GiftsItem> list = new ArrayList<GiftsItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_union_activity);
		((TextView)findViewById(R.id.maintab_activity_head_middle)).setText("礼包搜索");
		search_key_et = (EditText) findViewById(R.id.search_key_et);
		search_key_et.setHint("礼包关键字");
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.lv);
		adapter = new GiftsNewAndExclusiveActivityAdapter(list, lv, this);
		lv.addFooterView(initFooterView());
		lv.setAdapter(adapter);
		lv.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			search_key = search_key_et.getText().toString();
			if (search_key.length() <= 0) {
				ToolUtils.showmsg("请输入关键词");
				return;
			} else {
				// Resetting the page, bumping searchGen and re-enabling paging makes any in-flight
				// paging task for the previous key discard its result.
				pageNo = 1;
				searchGen++;
				canpaging = true;
				showpd();
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						// The field is replaced with the fetched page and handed to the adapter; a
						// null result keeps the old rows.
						list = getListData(pageNo);
						MyApp.handler.post(new Runnable() {

							@Override
							public void run() {
								if (list != null) {
									adapter.setData(list);
									if (list.size() == 0) {
										ToolUtils.showmsg("无搜索结果");
									}
								}

								// The dialog is dismissed whether or not the fetch succeeded.
								pd.dismiss();
							}
						});
					}
				});
			}
			break;
		}
	}

	/**
	 * Reads the search_key field set by onClick. Returns null on a missing response, a flag other
	 * than "true", or any exception, and an empty list when the search succeeds with no results.
	 */
	public List<GiftsItem> getListData(int pageNum) {

		JSONObject resultObj;
		List<GiftsItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("search", search_key));
			resultObj = MyHttpClient.executePost(
					"http://www.app.example/api/gameGift/searchGifts", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList<GiftsItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							GiftsItem item = GiftsItem.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					// The server's msg is shown directly; the list stays null, so nothing is
					// replaced.
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
			ToolUtils.showmsg("加载失败，请重试");
		}
		return list;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (lastItem >= adapter.getCount()) {
				if(canpaging){
					new RefreshListTask().execute();	
				}
			}

			adapter.updateAllImg();
			
			break;
		}
	}

	private View footerView;
	int lastItem;
	boolean canpaging = true;
	int searchGen;

	class RefreshListTask extends AsyncTask<Void, Void, List<GiftsItem>> {

		/**
		 * Captured at construction; the scroll handler executes the task right after creating it,
		 * so this is the generation at launch.
		 */
		final int gen = searchGen;

		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// Blocks further paging until this load finishes.
			canpaging = false;
		}

		@Override
		protected List<GiftsItem> doInBackground(Void... urls) {
			// Requests the next page; pageNo advances only after a non-empty result arrives.
			return getListData(pageNo + 1);
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(List<GiftsItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			if (gen != searchGen) {
				return;
			}
			if (list != null && list.size() > 0) {
				pageNo++;
				// addData returning false ends paging for this search.
				if (adapter.addData(list)) {
					MyApp.handler.post(new Runnable() {

						@Override
						public void run() {
							adapter.updateAllImg();
						}
					});
					canpaging = true;
				} else {
					canpaging = false;
				}
			} else {
				// A failed load (null) or a missing network allows another try; an empty page with
				// network means no more results.
				if (list == null || !ToolUtils.checkNetworkAvailable()){
					canpaging = true; // 无网络的情况下，允许再次加载
				} else{
					canpaging = false;
				}
			}
		}
	}
	
	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.list_loading_gif, null);
		}
		footerView.setVisibility(View.INVISIBLE);
		return footerView;
	}
	
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "请稍候...", false, false,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	@Override
	protected void onDestroy() {
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	public void head_left_click(View v) {
		finish();
	}

}
