/*
 * Loads one list from the server and binds it to a ListView. A subclass supplies how to turn the
 * JSON reply into items, how to fill each row view, and what to do after binding. init looks up
 * the ListView, converts reqparam to name-value pairs and posts them to the fixed base URL plus
 * api on the core thread pool. Back on the UI thread, it installs an adapter whose rows call
 * processView.
 */
package com.sky.mopovip.earning;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ff.application.MyApp;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.TransFormUtil;
import com.sky.mopovip.http.MyHttpClient;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

public abstract class EasyCommonList<T> {
	private View baseView;
	private ListView listView;
	private int listViewRes;
	private int itemRes;
	private String api;
	private Object reqparam;

	public EasyCommonList(View baseView, int listViewRes, int itemRes,
			String api, Object reqparam) {
		this.baseView = baseView;
		this.listViewRes = listViewRes;
		this.itemRes = itemRes;
		this.api = api;
		this.reqparam = reqparam;
	}
	
	
	/**
	 * Null until init has run.
	 */
	public ListView getListView(){
		return this.listView;
	}

	public abstract List<T> jsonToList(JSONObject jsonobject) throws Exception;

	public abstract void processView(View convertView, T item, int position);

	public  abstract void onPostCallBack();
	public void init() {
		listView = (ListView) baseView.findViewById(listViewRes);
		new AsyncTask<Void, Void, List<T>>() {

			@Override
			protected List<T> doInBackground(Void... params) {
				List<T> v = null;
				List<NameValuePair> parameters = TransFormUtil
						.Pojo2NVP(EasyCommonList.this.reqparam);
				try {
					JSONObject jsonobject = MyHttpClient.executePost(
							"http://www.app-host.example/app/" + api, parameters);
					// If this returns null, or if any exception is thrown, the list gets no
					// adapter and onPostCallBack is skipped.
					v = jsonToList(jsonobject);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("EasyCommonList", ExceptionUtils.getFullStackTrace(e));
				}
				return v;
			}

			@Override
			protected void onPostExecute(List<T> result) {
				if (result != null) {
					EasyCommonList.this.listView
							.setAdapter(new CommonBaseAdapter<T>(result,
									EasyCommonList.this.itemRes) {

								@Override
								public void handleView(int position,
										View convertView) {
										processView(convertView,
											getItem(position), position);
								}

							});
					
					// Runs only after the adapter is set, so the callback can rely on the list
					// already holding its items.
					onPostCallBack();
				}
			}
		}.executeOnExecutor(MyApp.getInstance().coreThreadPool);
	}
}
