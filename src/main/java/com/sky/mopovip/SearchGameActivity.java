/*
 * Shows a game list that starts with the first page of recommended games and switches to keyword
 * search results once the search button is tapped with non-empty text. Both sources are fetched by
 * form POST on the shared core thread pool, parsed into SoftItem lists, and handed to the adapter
 * through the main handler. Stopping a scroll at the bottom runs RefreshListTask, which loads page
 * pageNo+1 from the source chosen by the searched flag and appends it, with canpaging gating
 * further loads. While resumed, the activity is registered with the download manager so download
 * progress reaches the adapter.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.adapter.HomeActivitySoftListAdapterOld;
import com.ff.application.MyApp;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGameActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener{

	HomeActivitySoftListAdapterOld adapter;
	
	EditText search_key_et;
	ImageView search_btn;
	
	String search_key;
	
	int pageNo = 1;
	List<SoftItem> list = new ArrayList<SoftItem>();

    ListView lv;
    int lastItem;
    private View footerView;
	ProgressDialog pd;
	
	public static Intent getStartIntent(Context mContext, String search_key, String from) {
		Intent intent = new Intent(mContext, SearchGameActivity.class);
		intent.putExtra("search_key", search_key);
		intent.putExtra("from", from);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_union_activity);
		((TextView)findViewById(R.id.maintab_activity_head_middle)).setText("关注游戏");
		
		search_key_et = (EditText)findViewById(R.id.search_key_et);
		search_key_et.setHint("游戏名称");
		search_btn = (ImageView)findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		
		lv = (ListView)findViewById(R.id.lv);
		// The adapter starts over the empty list; rows arrive later through setData or addData.
		adapter = new HomeActivitySoftListAdapterOld(list, lv, this, false);
		// The footer is added before setAdapter, which older ListView versions require.
		lv.addFooterView(initFooterView());
		lv.setAdapter(adapter);
		lv.setOnScrollListener(this);
		
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The posted runnable skips this result once a search has started, so a late
				// recommended response cannot replace search results.
				final List<SoftItem> recommended = getRecommendListData(1);
        		list = recommended;
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
		            	if(recommended != null && !searched) {
							adapter.setData(recommended);
		            	}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.search_btn:
			search_key = search_key_et.getText().toString();
			// Non-empty input restarts paging at page 1 and switches to search mode so later pages
			// come from the search endpoint; empty input only shows a prompt.
			if(search_key.length()>0) {
				pageNo = 1;
				canpaging = true;
				searched = true;
				showpd();
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						// A null result keeps the current rows, but the dialog is still dismissed.
						final List<SoftItem> results = getListData(pageNo);
		        		list = results;
						MyApp.handler.post(new Runnable() {
							@Override
							public void run() {
				            	if(results != null) {
									adapter.setData(results);
									if(results.size() == 0) {
										ToolUtils.showmsg("无搜索结果");
									}
				            	}
								pd.dismiss();
							}
						});
					}
				});
			}else{
				ToolUtils.showmsg("请输入关键词");
			}
			break;
		}
	}
	
	/**
	 * Returns null when the response is missing, not flagged "true", or throws; returns an empty
	 * list for an empty result array. Items that SoftItem.compileItem returns as null are dropped,
	 * so a page can hold fewer than 12 entries.
	 */
	public List<SoftItem> getRecommendListData(int pageNum) {
		List<SoftItem> list = null;
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            param.add(new BasicNameValuePair("pageNo", ""+pageNum));
            param.add(new BasicNameValuePair("pageSize", "12"));
            param.add(new BasicNameValuePair("grade", "2"));
			JSONObject resultObj = MyHttpClient.executePost("http://www.gamecenter.example/gamecenter/game/loadAllByGrade", param);
        	if(null!=resultObj) {
        		if(resultObj.getString("flag").equals("true")) {
	        		JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
	        		list = new ArrayList<SoftItem>();
	        		if (null != array) {
		    			for (int i = 0, size = array.length(); i < size; i++) {
		    				JSONObject obj = array.getJSONObject(i);
		    				SoftItem item = SoftItem.compileItem(obj);
		    				if (null != item) {
		    					list.add(item);
		    				}
		    			}
		    		}
        		}else{
        			ToolUtils.showmsg(resultObj.getString("msg"));
        		}
        	}
        } catch (Exception e) {
           e.printStackTrace();
        }
        return list;
	}
	
	/**
	 * Parses exactly like getRecommendListData but sends the current search_key, read at call
	 * time, so every later page follows the most recent search.
	 */
	public List<SoftItem> getListData(int pageNum) {
		List<SoftItem> list = null;
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            param.add(new BasicNameValuePair("search", search_key));
            param.add(new BasicNameValuePair("pageNo", ""+pageNum));
            param.add(new BasicNameValuePair("pageSize", "12"));
			JSONObject resultObj = MyHttpClient.executePost("http://www.gamecenter.example/gamecenter/game/search", param);
        	if(null!=resultObj) {
        		if(resultObj.getString("flag").equals("true")) {
	        		JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
	        		list = new ArrayList<SoftItem>();
	        		if (null != array) {
		    			for (int i = 0, size = array.length(); i < size; i++) {
		    				JSONObject obj = array.getJSONObject(i);
		    				SoftItem item = SoftItem.compileItem(obj);
		    				if (null != item) {
		    					list.add(item);
		    				}
		    			}
		    		}
        		}else{
        			ToolUtils.showmsg(resultObj.getString("msg"));
        		}
        	}
        } catch (Exception e) {
           e.printStackTrace();
        }
        return list;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        // lastItem is one past the last visible position, counting the footer row; for example
        // first 8 with 5 visible gives 13.
        lastItem = firstVisibleItem + visibleItemCount;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                // getCount excludes the footer, so with 12 rows, showing positions 7 to 11 gives
                // lastItem 12, which is at least 12 and triggers a load.
                if (lastItem >= adapter.getCount()) {
                	if(canpaging) {
                		new RefreshListTask().execute();
                	}
                }
                // Images are refreshed on every idle stop, whether or not a page load starts.
                adapter.updateAllImg();

                break;
            }
		 }
	}
	/**
	 * canpaging becomes false when a load starts, when addData returns false, or when an empty
	 * page arrives while online; it becomes true after a successful append, after a failure while
	 * offline, or on a new search.
	 */
	boolean canpaging = true;
	boolean searched = false;
	
	/**
	 * Loads the next page in the background and shows the footer spinner while it runs.
	 */
	class RefreshListTask extends AsyncTask<Void, Void, List<SoftItem>> {
		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			canpaging = false;
		}
		@Override
		protected List<SoftItem> doInBackground(Void... urls) {
			// pageNo advances only in onPostExecute on a non-empty result, so a failed load
			// requests the same page again.
			return searched ? getListData(pageNo+1) : getRecommendListData(pageNo+1);
		}
		protected void onProgressUpdate(Integer... progress) {

		}
		@Override
		protected void onPostExecute(List<SoftItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			if(list != null && list.size()>0){
				pageNo++;
				// The boolean from addData decides whether paging stays enabled.
				if(adapter.addData(list)) {
		    		MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							adapter.updateAllImg();
						}
					});
					canpaging = true;
				}else{
					canpaging = false;
				}
			}else if(!ToolUtils.checkNetworkAvailable()) {
				canpaging = true;
			}else{
				canpaging = false;
			}
		}
	}
	
    private View initFooterView() {
    	// Inflated once and reused; it starts hidden until a load begins.
    	if (this.footerView == null) {
			this.footerView = View.inflate(this,
					R.layout.list_loading_gif, null);
		}
    	footerView.setVisibility(View.INVISIBLE);
    	return footerView;
    }
    /**
     * Creates the progress dialog lazily and shows it only when it is not already showing, so
     * repeated taps do not stack dialogs.
     */
    private synchronized void showpd(){
		if (pd == null) {
			pd =ToolUtils.mypd(this, null, "请稍候...", false, false,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		if(!pd.isShowing()){
			pd.setMessage("请稍候...");
			pd.show();
		}
	}
    
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity.
		if(pd!=null){
			pd.dismiss();
		}
		// Undoes the registration made in onResume.
		MyDownloadManager.getInstance(this).unRegistSearchGameActivity();
		super.onDestroy();
	}
	

	@Override
	protected void onResume() {
		if(adapter!=null){
		  // Redraws rows so download state that changed while the screen was hidden is shown.
		  adapter.notifyDataSetChanged();
		}
		MyDownloadManager.getInstance(this).registSearchGameActivity(this);
		super.onResume();
	}

	/**
	 * Called by the download manager while this activity is registered; it forwards the file's
	 * progress to the adapter.
	 */
	public void Download_Notify(DownLoadFile item) {
		if (adapter != null) {
			adapter.downloadNotify(item);
		}
	}

	public void head_left_click(View v) {
		finish();
	}

}
