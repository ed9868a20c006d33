/*
 * Shows the articles of one topic. onCreate reads the topicId string extra from the launching
 * intent, builds paging params from it and passes them, along with the detail endpoint, to an
 * EasyCommonList bound to R.id.list. Each JSON response is parsed with GsonUtil into
 * ArticalDetailsResp, and every article in its list is rendered as a title row and a content row.
 */
package com.sky.mopovip.selfservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sky.common.DisplayUtil;
import com.sky.common.PaginParams;
import com.sky.common.ParamField;
import com.sky.mopovip.earning.EasyCommonList;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.pojo.selfservice.Artical;
import com.sky.mopovip.pojo.selfservice.ArticalDetailsResp;
import com.sky.mopovipandroid.R;

import java.util.List;

import org.json.JSONObject;

public class ArticalDetailsActivity extends Activity{
	
	private static final String API = "/selfservice/detail";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artical_detail);
		
		View root = DisplayUtil.getRootView(this);

		// Requests page 1 with a page size of 10000. getStringExtra returns null when the intent
		// has no topicId extra, which leaves id null.
		ArticalParams param = new ArticalParams(1, 10000, getIntent().getStringExtra("topicId"));
		
		// An anonymous subclass supplies the response parsing and row rendering, and init() is
		// called on it right after construction.
		new EasyCommonList<Artical>(root, R.id.list, R.layout.activity_artical_artical_item, API, param){

			@Override
			public List<Artical> jsonToList(JSONObject json) throws Exception {
				ArticalDetailsResp resp = GsonUtil.toObject(json.toString(), ArticalDetailsResp.class);
				return resp.getList();
			}

			@Override
			public void processView(View convertView, Artical item, int position) {
				DisplayUtil.setHolderText(convertView, R.id.title, true, item.getTitle());
				DisplayUtil.setHolderText(convertView, R.id.content, true, item.getContent());
			}

			@Override
			public void onPostCallBack() {}
			
		}.init();
	}
	
	class ArticalParams extends PaginParams{
		
		@ParamField
		String id;

		public ArticalParams(Integer pageNo, Integer pageSize, String id) {
			super(pageNo, pageSize);
			this.id = id;
		}
		
		/**
		 * Leaves id null.
		 */
		public ArticalParams(Integer pageNo, Integer pageSize) {
			super(pageNo, pageSize);
		}
		
	}
	
	/**
	 * Public, with a single View parameter, which is the signature Android needs for an
	 * android:onClick handler in a layout. It closes the activity.
	 */
	public void head_left_click(View view){
		finish();
	}

}
