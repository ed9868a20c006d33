/*
 * Feedback form that posts a type, the content and the contact info to the feedback/insert
 * endpoint. On submit, the checked radio button's text is mapped to a numeric type, a
 * FeedbackRequest is built, and SubmitTask sends it on the app's core pool. The reply is parsed
 * into FeedBackResp, and a thank-you or busy message is chosen from isSuccess.
 */
package com.sky.mopovip.feedback;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.common.ParamField;
import com.sky.common.api.GetURL;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.pojo.feedback.FeedBackResp;
import com.sky.mopovipandroid.R;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class FeedBackActivity extends Activity{
	Button btn;
	View.OnClickListener submit = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			RadioGroup group1 = (RadioGroup)findViewById(R.id.radiogroup1);
			String typeLabel = ((RadioButton)findViewById(group1.getCheckedRadioButtonId())).getText().toString();
			
			// The type is found by comparing the button's displayed text with three string
			// resources: product_suggestions gives 1, program_error 2 and lack_of_games 3. A label
			// matching none of them sends -1.
			int feedback_type = -1;
			
			if(StringUtils.equals(typeLabel, FeedBackActivity.this.getString(R.string.product_suggestions))){
				feedback_type = 1;
			}else if(StringUtils.equals(typeLabel, FeedBackActivity.this.getString(R.string.program_error))){
				feedback_type = 2;
			}else if(StringUtils.equals(typeLabel, FeedBackActivity.this.getString(R.string.lack_of_games))){
				feedback_type = 3;
			}
			
			String feedback_content = ((EditText)FeedBackActivity.this.findViewById(R.id.contents)).getText().toString();
			String contact_info = ((EditText)FeedBackActivity.this.findViewById(R.id.contact_info)).getText().toString();
			FeedbackRequest request = new FeedbackRequest(feedback_type, feedback_content, contact_info);
			new SubmitTask(request).start();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		
		
		btn = (Button)findViewById(R.id.submit_btn);
		btn.setOnClickListener(submit);
	}
	
	/**
	 * Has the single View parameter that a layout onClick attribute needs, and closes the form.
	 */
	public void head_left_click(View view) {
		finish();
	}
	
	class SubmitTask extends AsyncTask<Void, Void, JSONObject>{
		FeedbackRequest request;
		public SubmitTask(FeedbackRequest request){
			this.request = request;
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			return MyHttpClient.executePost(request);
		}
		
		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// The whole reply is parsed into FeedBackResp, and only isSuccess decides which
			// message is shown.
			FeedBackResp resp = GsonUtil.toObject(jsonObject.toString(), FeedBackResp.class);
			if(resp.isSuccess()){
				ToolUtils.showmsg("您的建议已经提交,感谢您对我们的支持");
			}else{
				ToolUtils.showmsg("服务器忙,请稍后再试");
			}
		}
		
		/**
		 * Wraps executeOnExecutor so callers always use the shared coreThreadPool.
		 */
		public void start(){
			this.executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}
	}
	
	class FeedbackRequest implements GetURL{

		public FeedbackRequest(int feedback_type, String feedback_content,
				String contect_info) {
			super();
			this.feedback_type = feedback_type;
			this.feedback_content = feedback_content;
			// The parameter is spelled contect_info, so the field is assigned without this.
			contact_info = contect_info;
		}

		@ParamField
		int feedback_type;
		@ParamField
		String feedback_content;
		@ParamField
		String contact_info;
		@Override
		public String getURL() {
			return "feedback/insert";
		}
		
	}
}
