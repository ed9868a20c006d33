/*
 * Shows a paged list of questions that loads more rows when scrolled to the bottom. init loads
 * page pageNo on the core thread pool and posts back through MyApp.handler to either show the
 * retry layout or set up the adapter, footer and scroll listener. onScroll records the position
 * just past the last visible row, and when scrolling stops at the end RefreshListTask fetches the
 * next page. canpaging is cleared while that task runs, so a second page request can't start
 * before the first finishes; getListData supplies every page.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.QuestionListviewAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要回答
 *
 */
public class AnswerQuestionActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener{

	ListView lv;
	QuestionListviewAdapter adapter;
	/**
	 * First page as loaded by init; later pages go into the adapter through addData.
	 */
	List list;
	RelativeLayout net_err_lay;
	ProgressBar loading_progressBar;
	Button fail_btn;
	/**
	 * Index of the last page loaded; starts at 0 and only grows after a non-empty next page.
	 */
	int pageNo;
	private View footerView;
	/**
	 * One past the last visible position as the ListView counts them, footer included, set by
	 * onScroll.
	 */
	int lastItem;
	/**
	 * Cleared while a page loads and when no more data is expected; set again after a page is
	 * added or when the network is down.
	 */
	boolean canpaging=true;// 是否可以分页
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_question_activity);
		((TextView)findViewById(R.id.maintab_activity_head_middle)).setText("我要回答");
		
		loading_progressBar=(ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay=(RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn=(Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		lv=(ListView) findViewById(R.id.lv);
		init();
	}
	
	/***
	 * 加载第一页数据
	 */
	public void init(){
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// A null or empty first page shows the retry layout, whose fail_btn calls
						// init again.
						if(list==null||list.size()==0){
							net_err_lay.setVisibility(View.VISIBLE);
						}else{
							lv.setVisibility(View.VISIBLE);
							adapter = new QuestionListviewAdapter(list, lv, AnswerQuestionActivity.this);
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							lv.setOnScrollListener(AnswerQuestionActivity.this);
						}
						
					}
				});
			}
		});
	}
	

	public List getListData(int pageNum){
		try {
			// Every page holds 20 entries after a two-second pause, numbered from pageNum*20; page
			// 1 gives 20 to 39.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List list = new ArrayList();
		for(int i = 0;i<20;i++){
			list.add(pageNum*20+i+" 中文看效果  demo sdfsadfasdfasdfasdfsadfasgsdgf");
		}
		return list;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem=firstVisibleItem+visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
			//判断滚动到底部  
			if (lastItem >= adapter.getCount()) {  
			    if (canpaging) {  
			        new RefreshListTask().execute();  
			    }  
			}  
			// Runs on every idle state, not only at the bottom.
			adapter.updateAllImg();
			break;
		}
	}
	
	private View initFooterView() {  
        if (footerView == null) {  
        	// Inflated once so repeated calls return the same footer view.
        	footerView = View.inflate(this, R.layout.list_loading_gif, null);  
        }  
        return footerView;  
    }  
	
	//分页
	class RefreshListTask extends AsyncTask<Void, Void, List> {  
        @Override  
        protected void onPreExecute() {  
            footerView.setVisibility(View.VISIBLE);  
            canpaging = false;  
        }  
  
        @Override  
        protected List doInBackground(Void... urls) {
            // Asks for the page after pageNo; pageNo only advances in onPostExecute once data came
            // back.
            return getListData(pageNo+1);  
        }  
  
        protected void onProgressUpdate(Integer... progress) {  
        }  
  
        @Override  
        protected void onPostExecute(List list) { 
        	footerView.setVisibility(View.INVISIBLE); 
            if (list != null && list.size() > 0) {
                pageNo++; 
                // addData's result decides whether more pages may be requested.
                if (adapter.addData(list)) {
                	// Posted to the handler so the image update runs after this callback returns.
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
            } else if (!ToolUtils.checkNetworkAvailable()) {
                // 网络不可用，允许稍后重试
                canpaging = true;  
            } else {
                // 已经没数据了  
                canpaging = false;  
            }
        }  
  
    }
	
	/**
	 * 标题栏返回按钮
	 * 
	 * @param v
	 */
	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn://请重试按钮
			init();
			break;
		default:
			break;
		}
	}
	
}
