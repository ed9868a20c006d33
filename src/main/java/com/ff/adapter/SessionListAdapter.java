package com.ff.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.activity.GroupChatActivity;
import com.sky.maopao.im.activity.NotificationActivity;
import com.sky.maopao.im.activity.SingleChatActivity;
import com.sky.maopao.im.db.Constant;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.maopao.im.model.SessionItem;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.List;

public class SessionListAdapter extends BaseAdapter {

	private String TAG = SessionListAdapter.class.getSimpleName();
	private Context mContext;
	private List<SessionItem> sessionItems;
	private AlertDialog mMenu;
	private View mContentView;
	private TextView mTalker,mDeleteSession,mSetNotifyOrNot;
	private SessionItem longClickSessionItem;
	
   public SessionListAdapter(Context context,List<SessionItem> sessionItems) {
       this.mContext = context;
       this.sessionItems = sessionItems;
       if(mMenu==null){
       	initMenu();
       }
   }
   
   private void initMenu(){
   	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		mMenu = builder.create();
		mMenu.setCancelable(true);
		mMenu.setCanceledOnTouchOutside(true);
		mContentView = View.inflate(mContext, R.layout.session_action_menu, null);
		
		mTalker = (TextView) mContentView.findViewById(R.id.talker);
		mDeleteSession = (TextView) mContentView.findViewById(R.id.delete_session);
		mDeleteSession.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMenu!=null && mMenu.isShowing()){
					mMenu.dismiss();
				}
				if(longClickSessionItem!=null && longClickSessionItem.getSession_talker()!=null){
					if(NoticeManager.getInstance(mContext).deleteByField("im_session", "session_talker", longClickSessionItem.getSession_talker())>0){
						for(SessionItem item:sessionItems){
							if(item.getSession_talker().equals(longClickSessionItem.getSession_talker())){
								sessionItems.remove(item);
								notifyDataSetChanged();
								break;
							}
						}
						clearLongClickItem();
					}else{
						ToolUtils.showmsg("删除会话失败，请重试！");
					}
				}
			}
		});
		mSetNotifyOrNot = (TextView) mContentView.findViewById(R.id.session_notify);
   }

   private void setLongClickItem(SessionItem sessionItem){
   	this.longClickSessionItem = sessionItem;
   }
   
   private void clearLongClickItem(){
   	this.longClickSessionItem = null;
   }
     
   public void refreshList(List<SessionItem> sessionItems) {
   	this.sessionItems = sessionItems;
   	notifyDataSetChanged();
   }

   public int getCount() {
       if (this.sessionItems == null) {
           return 0;
       }
       return this.sessionItems.size();
   }

   public Object getItem(int position) {
       return this.sessionItems.size() == 0 ? null : this.sessionItems.get(position);
   }

   public long getItemId(int position) {
       return 0;
   }

   
   private void refreshIcon(String session_icon,ImageView session_icon_iv){
   	AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 144, session_icon), session_icon_iv, true, 144,144,true);
   }

   public View getView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder = null;
       final SessionItem sessionItem = this.sessionItems.get(position);
       if (convertView == null) {
       		convertView = View.inflate(mContext, R.layout.session_list_item, null);
           holder = new ViewHolder();
           initView(holder, convertView);
       } else {
           holder = (ViewHolder) convertView.getTag();
       }

       final int sessionType = sessionItem.getSession_type();
       final NoticeManager noticeManager = NoticeManager.getInstance(mContext);
       
       switch (sessionItem.getForbidden_type()) {
			case Constant.FORBIDDEN_NOT_FORBIDDEN://正常
				holder.session_block_indicator.setVisibility(View.GONE);
				break;
			case Constant.FORBIDDEN_FORBIDDEN://禁言		
				holder.session_block_indicator.setVisibility(View.VISIBLE);
				break;		
       }
       
       holder.session_icon_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sessionType == Constant.SESSION_SINGLE_CHAT && sessionItem.getSession_talker()!=null &&
					!UserInfo.getUserId().equals(sessionItem.getSession_talker())){
					mContext.startActivity(UserInformationActivity.getStartIntent(mContext, sessionItem.getSession_talker(), sessionItem.getSession_name(), sessionItem.getSession_icon()));
				}
			}
		});
       
       holder.itembody.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ToolUtils.DEBUG_ENABLED){
					Log.d(TAG, "onClick!");
				}
				if(noticeManager!=null)
					noticeManager.clearSessionUnreadCount(sessionItem.getSession_talker());
				switch (sessionType) {
				case Constant.SESSION_SINGLE_CHAT:
					if(sessionItem.getSession_talker()!=null){
						Intent intent = SingleChatActivity.getStartIntent(mContext, sessionItem.getSession_talker(), sessionItem.getSession_name(), sessionItem.getSession_icon());
						mContext.startActivity(intent);
					}					
					break;
					
				case Constant.SESSION_UNION_CHAT:
					if(sessionItem.getSession_talker()!=null){
						String societyId = UserInfo.getUserInfo().getSocietyId();
						if(!ToolUtils.isBlank(societyId)){
							if(societyId.equals(sessionItem.getSession_talker())){
								Intent intent = GroupChatActivity.getStartIntent(mContext, 1, sessionItem.getSession_talker(), sessionItem.getSession_name(), sessionItem.getSession_icon());
								mContext.startActivity(intent);
							}else{
								ToolUtils.showmsg("你现不在此公会中");
							}							
						}else{
							ToolUtils.showmsg("你还没加入过一个公会");
						}						
					}
					
					break;
					
				case Constant.SESSION_GAME_CHAT:
					if(sessionItem.getSession_talker()!=null){
						Intent intent = GroupChatActivity.getStartIntent(mContext, 2, sessionItem.getSession_talker(), sessionItem.getSession_name(), sessionItem.getSession_icon());
						mContext.startActivity(intent);
					}
					
					break;
					
				case Constant.SESSION_GAME_PUSH_MESSAGE:
					if(sessionItem.getSession_talker()!=null){
						mContext.startActivity(NotificationActivity.getStartIntent(mContext, sessionItem.getSession_talker(), sessionItem.getSession_name(), null));
					}
					
					break;
					
				case Constant.SESSION_PLATFORM_PUSH_MESSAGE:
					if(sessionItem.getSession_talker()!=null){
						mContext.startActivity(NotificationActivity.getStartIntent(mContext, sessionItem.getSession_talker(), sessionItem.getSession_name(), null));
					}										
					
					break;
				default:
					break;
				}				
			}
		});
       
       holder.itembody.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(ToolUtils.DEBUG_ENABLED){
					Log.d(TAG, "onLongClick!");
				}
				if(mMenu!=null && !mMenu.isShowing()){
					setLongClickItem(sessionItem);
					mMenu.show();
					Window window = mMenu.getWindow();
					window.setContentView(mContentView);
					mTalker.setText(sessionItem.getSession_name());
				}
				return true;
			}
		});

       if(sessionItem.getUnreadCount()==0)
       	holder.unread_count_tv.setVisibility(View.GONE);
       else holder.unread_count_tv.setVisibility(View.VISIBLE);
       
		if(ToolUtils.DEBUG_ENABLED){
			Log.d(TAG, ""+sessionItem.getSession_icon());
   		Log.d(TAG, "sessionItem.getUnreadCount()---->" + sessionItem.getUnreadCount() );
		}
		
		String lastMessageStr = "";
		if(ToolUtils.ifIsPictureMessage(sessionItem.getLast_msg())){
			lastMessageStr = "[ 图片 ]";
		}else{
			lastMessageStr = sessionItem.getLast_msg();
		}
       switch (sessionType) {
			case Constant.SESSION_SINGLE_CHAT:
				String session_icon = sessionItem.getSession_icon();
				if(!ToolUtils.isBlank(session_icon)){
					refreshIcon(session_icon,holder.session_icon_iv);
				}else{
					holder.session_icon_iv.setImageDrawable(null);
				}
				holder.session_name_tv.setText(sessionItem.getSession_name());
				holder.last_msg_sender_nickname_tv.setVisibility(View.GONE);
				holder.last_msg_tv.setText(lastMessageStr);
				holder.last_msg_date_tv.setText(sessionItem.getDateMMddHHmm());
				int user_session = sessionItem.getUnreadCount();
				holder.unread_count_tv.setText(""+user_session);
				if(user_session>=99){
					holder.unread_count_tv.setText("99");
				}
				break;
				
			case Constant.SESSION_UNION_CHAT:
				String society_session_icon = sessionItem.getSession_icon();
				if(!ToolUtils.isBlank(society_session_icon)){
					refreshIcon(society_session_icon,holder.session_icon_iv);
				}
				holder.session_name_tv.setText(sessionItem.getSession_name());
				holder.last_msg_sender_nickname_tv.setVisibility(View.VISIBLE);
				holder.last_msg_sender_nickname_tv.setText(sessionItem.getSender_nickname()+" :");
				holder.last_msg_tv.setText(lastMessageStr);
				holder.last_msg_date_tv.setText(sessionItem.getDateMMddHHmm());
				int society_session = sessionItem.getUnreadCount();
				holder.unread_count_tv.setText(""+society_session);
				if(society_session>=99){
					holder.unread_count_tv.setText("99");
				}
				break;
				
			case Constant.SESSION_GAME_CHAT:
				String group_session_icon = sessionItem.getSession_icon();
				if(!ToolUtils.isBlank(group_session_icon)){
					refreshIcon(group_session_icon,holder.session_icon_iv);
				}
				holder.session_name_tv.setText(sessionItem.getSession_name());
				holder.last_msg_sender_nickname_tv.setVisibility(View.VISIBLE);
				holder.last_msg_sender_nickname_tv.setText(sessionItem.getSender_nickname()+" :");
				holder.last_msg_tv.setText(lastMessageStr);
				holder.last_msg_date_tv.setText(sessionItem.getDateMMddHHmm());
				int group_session = sessionItem.getUnreadCount();
				holder.unread_count_tv.setText(""+group_session);
				if(group_session>=99){
					holder.unread_count_tv.setText("99");
				}
				break;
				
			case Constant.SESSION_GAME_PUSH_MESSAGE:
				holder.session_icon_iv.setImageResource(R.drawable.msg_type_games);
				holder.session_name_tv.setText(sessionItem.getSession_name());
				holder.last_msg_sender_nickname_tv.setVisibility(View.GONE);
				holder.last_msg_tv.setText(lastMessageStr);
				holder.last_msg_date_tv.setText(sessionItem.getDateMMddHHmm());
				int game_session = sessionItem.getUnreadCount();
				holder.unread_count_tv.setText(""+game_session);
				if(game_session>=99){
					holder.unread_count_tv.setText("99");
				}
				break;
				
			case Constant.SESSION_PLATFORM_PUSH_MESSAGE:
				holder.session_icon_iv.setImageResource(R.drawable.msg_type_platform);
				holder.session_name_tv.setText(sessionItem.getSession_name());
				holder.last_msg_sender_nickname_tv.setVisibility(View.GONE);
				holder.last_msg_tv.setText(lastMessageStr);
				holder.last_msg_date_tv.setText(sessionItem.getDateMMddHHmm());
				int platfor_session = sessionItem.getUnreadCount();
				holder.unread_count_tv.setText(""+platfor_session);
				if(platfor_session>=99){
					holder.unread_count_tv.setText("99");
				}
				break;
       	
			default:
				break;
	   }
       return convertView;
	}


	public static void setItem(Context context, ViewHolder holder,SessionItem sessionItem,View.OnClickListener clickListener) {
		
	}

	public static void initView(ViewHolder holder, View convertView) {
       holder.itembody = (RelativeLayout) convertView.findViewById(R.id.itembody);
   	holder.session_icon_iv = (ImageView) convertView.findViewById(R.id.session_icon);
   	holder.session_block_indicator = (ImageView) convertView.findViewById(R.id.session_if_block);
   	holder.session_name_tv = (TextView) convertView.findViewById(R.id.session_name);
   	holder.last_msg_sender_nickname_tv = (TextView) convertView.findViewById(R.id.last_msg_nickname);
   	holder.last_msg_tv = (TextView) convertView.findViewById(R.id.last_message);
   	holder.last_msg_date_tv = (TextView) convertView.findViewById(R.id.last_message_date);
   	holder.unread_count_tv = (TextView) convertView.findViewById(R.id.unread_number);
   	convertView.setTag(holder);
	}

	public static class ViewHolder {
		public RelativeLayout itembody;
		public ImageView session_icon_iv;
		public ImageView session_block_indicator;
		public TextView session_name_tv;
		public TextView last_msg_sender_nickname_tv;
		public TextView last_msg_tv;
		public TextView last_msg_date_tv;
		public TextView unread_count_tv; 
	}
}
