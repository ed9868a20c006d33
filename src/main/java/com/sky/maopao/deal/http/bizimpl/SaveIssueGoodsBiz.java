/*
 * Publishes goods for sale by uploading a multipart form from the core thread pool, with a
 * compressed copy of each selected picture added as an "images" part. The reply is posted to
 * EventBus as a SaveIssueGoodsEvent, holding a BaseRsp, or null when the upload or parsing fails.
 */
package com.sky.maopao.deal.http.bizimpl;

import android.content.Context;

import com.ff.application.MyApp;
import com.ff.utils.ImageUtils;
import com.sky.maopao.deal.http.BaseRsp;
import com.sky.maopao.deal.http.eventimpl.SaveIssueGoodsEvent;
import com.sky.mopovip.http.MyHttpClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * issue the goods
 */
public class SaveIssueGoodsBiz  {

	private MultipartEntity mEntity;
	private List<String> pics;
	
	public Context context;
	
	public SaveIssueGoodsBiz(Context context,MultipartEntity _entity,List<String> selectedPics){
		if(_entity==null){
			mEntity = new MultipartEntity();
		}else {
			mEntity = _entity;
		}
		pics = selectedPics;
		this.context = context;
	}
	
	 public void doRequest(){
    	MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				 
				 JSONObject resultObj = null;
				 
				 try {
					 if (pics != null && pics.size() != 0) {
						 // compressed copies are named by a counter starting at 10
						 int i = 10 ;
						// The counter only advances for non-null paths, so [a, null, b] gives
						// copies named "10" and "11".
						for (String picPath : pics) {
							 if (picPath != null) {
								 File mFile = new File(ImageUtils.compressBitmapReturnPath(context, picPath, ""+i));
								 // Parts go into mEntity, which is kept across calls, so calling
								 // doRequest() again uploads the earlier images too.
								 mEntity.addPart("images", new FileBody(mFile));
								 i++;
							}
						 }
					}
					// This URL is written out here rather than read from BaseBiz.BASE_URL, so
					// changing BASE_URL does not redirect this call.
					resultObj = MyHttpClient.executeMultipartPost("http://www.trade-service.example/tradeapi/"
							+ "trade/saveIssueGoods",
							mEntity);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				 
				BaseRsp mRsp = null;
				if(resultObj!=null){
					try {
						mRsp = parseJSON(resultObj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					EventBus.getDefault().post(new SaveIssueGoodsEvent(mRsp));
				}else{
					EventBus.getDefault().post(new SaveIssueGoodsEvent(null));
				}
			}
		});
    }
    
    /**
     * A 200 reply yields a BaseRsp with no code or message set.
     */
    protected BaseRsp parseJSON(JSONObject resultObj) throws JSONException {
    	BaseRsp rsp = null;
		int code = resultObj.getInt("code");
		if(code!=200){
			String errorMsg = resultObj.getString("msg");
			if(rsp==null){
				rsp = new BaseRsp();
			}
			rsp.setCode(code);
			rsp.setMsg(errorMsg);
			return rsp;
		}
		if(rsp==null){
			rsp = new BaseRsp();
		}
		return rsp;
	}
}
