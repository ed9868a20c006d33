/*
 * Question detail screen: a separately inflated header shows the text passed as the
 * "question_content" extra and a reward line built from HTML with the amount in a colored font
 * tag. The header is attached to the list before 50 generated rows are handed to
 * AnswerQuestionDetailListviewAdapter.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.adapter.AnswerQuestionDetailListviewAdapter;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要回答(详情)
 *
 */
public class AnswerQuestionDetailActivity extends Activity implements View.OnClickListener {
	
	ListView lv;
	AnswerQuestionDetailListviewAdapter adapter;
	List list;
	View head;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_question_detail_activity);
		
		lv=(ListView) findViewById(R.id.lv);
		
		head=View.inflate(this, R.layout.answer_question_detail_head, null);
		((TextView)findViewById(R.id.maintab_activity_head_middle)).setText("我要回答");
		TextView question_content=(TextView) head.findViewById(R.id.question_content);
		// A missing extra gives null, which leaves the text empty.
		question_content.setText(getIntent().getStringExtra("question_content"));
		
		TextView offer_reward_tv=(TextView) head.findViewById(R.id.offer_reward_tv);
		offer_reward_tv.setText(Html.fromHtml("您的回答被采纳后将获得 "+"<font color='#F3765A'>"+"0"+"</font> 活跃的奖励"));
		
		lv.addHeaderView(head);
		
		list=new ArrayList();
		// Rows carry their index 0 to 49 at the start of their text.
		for(int i=0;i<50;i++){
			list.add(i+"AnswerQuestionDetailActivity 中文看效果  demo sdfsadfasdgf");
		}
		adapter=new AnswerQuestionDetailListviewAdapter(list, lv, this);
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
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

}
