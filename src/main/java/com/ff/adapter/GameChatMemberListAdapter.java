/*
 * Binds a list of chat members to rows showing avatar, nickname, sex icon and city, reusing rows
 * through a ViewHolder stored in each row's tag. Each field is set in both its null and non-null
 * case, so a recycled row never keeps the previous member's values. refreshList swaps in a new
 * list and redraws.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.mopovip.model.GameChatMemberItem;
import com.sky.mopovipandroid.R;

import java.util.List;

/**
 * <p>游戏聊天界面-成员画面适配器</p>
 */
public class GameChatMemberListAdapter extends BaseAdapter {
	//上下文对象
	private Context mContext;
	//成员内容
	private List<GameChatMemberItem> items;
	
	/**
	 * 构造方法
	 * @param gameChatMemberItems 游戏聊天成员数据
	 * @param mContext 上下文对象
	 */
	public GameChatMemberListAdapter(List<GameChatMemberItem> gameChatMemberItems, Context mContext ){
		this.items=gameChatMemberItems;
		this.mContext=mContext ;
	}
	
	@Override
	public int getCount() {
		// items must be non-null; the constructor and refreshList do not check it.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
				// Every row reports id 0.
				return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView= View.inflate(mContext, R.layout.game_chat_members_list_item, null);
			//初始化控件
			viewHolder.icon_iv=(ImageView)convertView.findViewById(R.id.icon);
			viewHolder.nickname_tv=(TextView)convertView.findViewById(R.id.nickname_tv);
			viewHolder.sex_iv=(ImageView)convertView.findViewById(R.id.sex_iv);
			viewHolder.city_tv=(TextView)convertView.findViewById(R.id.city_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A non-null avatar is loaded at 144 pixels through the async loader, which needs mContext
		// to be an Activity; null clears the image.
		GameChatMemberItem item=items.get(position);
		//头像
		if(item.getHeadPic()!=null){
			// 下载头像或加载头像
			AsyncListIconLoader.getInstance(mContext)
					.loadIcon(
							AsyncListIconLoader.getSmallHeadPicPrefix(
									((Activity) mContext), 144, item.getHeadPic()), viewHolder.icon_iv, true, 144, 144, true);
		}else{
			viewHolder.icon_iv.setImageDrawable(null);
		}
		//昵称
		if(item.getNickname()!=null){
			viewHolder.nickname_tv.setText(item.getNickname());;
		}else{
			viewHolder.nickname_tv.setText("");
		}
		//性别
		if(item.getSex()!=null){
			// "1" shows the boy icon, any other non-null value the girl icon, and null no icon.
			if("1".equals(item.getSex())){
				viewHolder.sex_iv.setImageResource(R.drawable.boy);
			}else{
				viewHolder.sex_iv.setImageResource(R.drawable.girl);
			}
		}else{
			viewHolder.sex_iv.setImageDrawable(null);
		}
		//城市
		if(item.getCity()!=null){
			viewHolder.city_tv.setText(item.getCity());
		}else{
			viewHolder.city_tv.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * 用于暂存控件的类
	 */
	static class ViewHolder{
		//头像
		ImageView icon_iv;
		//昵称
		TextView nickname_tv;
		//性别
		ImageView sex_iv;
		//城市 
		TextView city_tv;
	}
	
	/**
	 * 刷新界面
	 * @param items
	 */
	public void refreshList(List<GameChatMemberItem> items){
		// Keeps the caller's list by reference.
		this.items=items;
		//刷新界面
		notifyDataSetChanged();
	}

}
