/*
 * Renders the users who liked a ForumItem into a header view, either as one clickable TextView per
 * unique member or as a single spanned TextView. Both renderers clear the group layout and hide
 * the outer layout when there are no members. Both end with a tail text that mentions the total
 * like count when it exceeds the number of names shown. Per-member views carry their FriendItem as
 * a tag and use this class as the click listener, which opens that user's profile.
 */
package com.ff.utils;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.application.MyApp;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.model.ForumItem;
import com.sky.mopovip.model.FriendItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.MyViewGroup;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

public class UpMembersLay implements View.OnClickListener {
	
	/**
	 * Removes duplicates while keeping first-occurrence order, comparing with FriendItem.equals
	 * via contains, so [A, B, A] becomes [A, B]; each lookup scans the new list.
	 */
	public static List<FriendItem> getNewList(List<FriendItem> old) {
		List<FriendItem> list = new ArrayList<FriendItem>();
        for (int i = 0; i < old.size(); i++) {
        	FriendItem firendItem = old.get(i);
            if (!list.contains(firendItem)) {
                list.add(firendItem);
            }
        }
        return list;
    }
	
	public static void resetUpMembers(View head,ForumItem item) {
		MyViewGroup up_members_grouplay = null;
		LinearLayout up_members_lay = null;
		if (up_members_grouplay == null) {
			up_members_grouplay = (MyViewGroup) head.findViewById(R.id.up_members_grouplay);
		}
		if (up_members_lay == null) {
			up_members_lay = (LinearLayout) head.findViewById(R.id.up_members_lay);
		}
		up_members_grouplay.removeAllViews();
		ArrayList<FriendItem> upMembers = item.getUpMembers();
		if (upMembers != null && upMembers.size() > 0) {
			// Only this renderer de-duplicates; resetUpMembersInOneTextView shows the list as it
			// is.
			ArrayList<FriendItem> uniqueMembers = (ArrayList<FriendItem>) getNewList(upMembers);
			up_members_lay.setVisibility(View.VISIBLE);
			for (int i = 0; i < uniqueMembers.size(); i++) {
				TextView nicknameTv= new TextView(head.getContext());
				nicknameTv.setId(R.id.textView1);
				nicknameTv.setSingleLine(true);
				nicknameTv.setText(uniqueMembers.get(i).getNickname());
				nicknameTv.setTextColor(LevelUtils.isRedName(uniqueMembers.get(i).getLevel())?
									head.getContext().getResources().getColor(R.color.red):
									head.getContext().getResources().getColor(R.color.common_nickname_blue));
				nicknameTv.setBackgroundResource(R.drawable.up_members_nickname_tv_bg_selector);
				nicknameTv.setTag(uniqueMembers.get(i));
				// A new listener per view; it reads the member back from the tag set above.
				nicknameTv.setOnClickListener(new UpMembersLay());
				up_members_grouplay.addView(nicknameTv,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				
				// Every name but the last is followed by a separator coloured like that name; the
				// last is followed by the tail text instead.
				if(i<uniqueMembers.size()-1){
					TextView separatorTv= new TextView(head.getContext());
					separatorTv.setTextColor(LevelUtils.isRedName(uniqueMembers.get(i).getLevel())?
										 head.getContext().getResources().getColor(R.color.red):
										 head.getContext().getResources().getColor(R.color.common_nickname_blue));
					separatorTv.setTextSize(13);
					separatorTv.setText("、");
					up_members_grouplay.addView(separatorTv,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				}else{
					String str="觉得赞";
					TextView tailTv= new TextView(head.getContext());
					tailTv.setTextColor(head.getContext().getResources().getColor(R.color.common_black));
					try{
						// With 3 unique names and an upCount of "10", the tail mentions 10 people;
						// an unparsable count, or one not above 3, keeps the plain tail.
						int upCount = Integer.parseInt(item.getUpCount());
						if(upCount>uniqueMembers.size()){
							str="等"+upCount+"人觉得赞";
						}
					}catch(Exception e){
						
					}
					tailTv.setText(str);
					up_members_grouplay.addView(tailTv,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				}
			}
		} else {
			up_members_lay.setVisibility(View.GONE);
		}
	}
	
	public static void resetUpMembersInOneTextView(View head,ForumItem item) {
		MyViewGroup up_members_grouplay = null;
		LinearLayout up_members_lay = null;
		if (up_members_grouplay == null) {
			up_members_grouplay = (MyViewGroup) head.findViewById(R.id.up_members_grouplay);
		}
		if (up_members_lay == null) {
			up_members_lay = (LinearLayout) head.findViewById(R.id.up_members_lay);
		}
		up_members_grouplay.removeAllViews();
		ArrayList<FriendItem> upMembers = item.getUpMembers();
		if (upMembers != null && upMembers.size() > 0) {
			up_members_lay.setVisibility(View.VISIBLE);
			TextView nicknameTv = new TextView(head.getContext());
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			// Builds "A、B、" during the loop; on the last pass the text up to the final separator
			// becomes "A、B", the builder is cleared and refilled with clickable names plus the
			// tail.
			for(int i=0;i<upMembers.size();i++){
				ssb.append(upMembers.get(i).getNickname()+"、");
				if(i >= upMembers.size()-1){
					String str = ssb.toString().substring(0, ssb.toString().lastIndexOf("、")).toString();
					String tail = "觉得赞";
					try{
						int upCount = Integer.parseInt(item.getUpCount());
						// Unlike resetUpMembers, the count is compared with the size before
						// de-duplication.
						if(upCount>upMembers.size()){
							tail = "等"+upCount+"人觉得赞";
						}
					}catch(Exception e){
						
					}
					ssb.delete(0, ssb.length());
					ssb.append(addClickablePart(str));
					ssb.append(tail);
				}
			}
			nicknameTv.setText(ssb);
			// LinkMovementMethod is needed for the ClickableSpans to receive taps.
			nicknameTv.setMovementMethod(LinkMovementMethod.getInstance());
			up_members_grouplay.addView(nicknameTv,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		} else {
			up_members_lay.setVisibility(View.GONE);
		}
	}
	private static SpannableStringBuilder addClickablePart(String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(str); 
		// Each span is placed where indexOf finds its name in str; tapping one shows the name in a
		// toast, and the name is drawn blue with no underline.
		String[] split = str.split("、");
		if(split.length > 0){
			for(int i=0;i<split.length;i++){
				final String name=split[i];
				int start=str.indexOf(name);
				
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Toast.makeText(widget.getContext(), name, Toast.LENGTH_SHORT).show();
					}
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(MyApp.getInstance().getApplicationContext().getResources().getColor(R.color.common_nickname_blue));
					    ds.setUnderlineText(false);
					}  
				}, start, start+name.length(), 0);
			}
		}
		return ssb;
	}
	@Override
	public void onClick(View v) {//点赞用户点击事件
		FriendItem friendItem=(FriendItem)v.getTag();
		// Tapping your own name does nothing; any other member opens UserInformationActivity with
		// that user's id, nickname and avatar.
		if(!UserInfo.getUserId().equals(friendItem.getUserId())){
			v.getContext().startActivity(UserInformationActivity.getStartIntent(v.getContext(), friendItem.getUserId(), friendItem.getNickname(), friendItem.getHeadPic()));
		}
	}
}
