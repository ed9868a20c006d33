package com.sky.mopovip.model;

import android.content.Context;
import android.widget.LinearLayout;

import com.sky.mopovip.myview.EditCommentDialogWithPics;

/**
 * 带评论编辑功能的ViewHolder基类
 * */
public abstract class BaseViewHolder {
	// 动态编辑后的历史
	public String historyEdit;
	// 评论编辑布局
	public LinearLayout dynamic_comment_layout;
	// 快速编辑框状态
	public EditCommentDialogWithPics.StateHolder stateHolder = new EditCommentDialogWithPics.StateHolder();

	// 提交评论
	abstract public void submitComment(Context mContext, String uid,
			String text);

	// 提交转发
	public void submitZhuanfa(Context mContext, String title) {
	}

	// 提交评论(*多图评论)
	public void submitComment(Context mContext, String nickname, String content,
			String picPath, String picPath2,
			String picPath3, String picPath4) {
	}
}
