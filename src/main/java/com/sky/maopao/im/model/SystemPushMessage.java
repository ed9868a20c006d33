package com.sky.maopao.im.model;

import org.json.JSONObject;

/**
 * 服务器推送的系统消息（礼包上架、活动公告、精品话题、新游推荐、热门活动），
 * 对应表im_sys_push_msg的一行。content是一段JSON文本，其中的type决定显示方式。
 */
public class SystemPushMessage {

	private String advertId;
	private String type;
	private String sender;
	private String receiver;
	private String content;
	private String createTime;

	public static SystemPushMessage compileItem(JSONObject obj) {
		SystemPushMessage item = new SystemPushMessage();
		try {
			if (!obj.isNull("advertId"))
				item.setAdvertId(obj.getString("advertId"));
			if (!obj.isNull("type"))
				item.setType(obj.getString("type"));
			if (!obj.isNull("sender"))
				item.setSender(obj.getString("sender"));
			if (!obj.isNull("receiver"))
				item.setReceiver(obj.getString("receiver"));
			if (!obj.isNull("content"))
				item.setContent(obj.getString("content"));
			if (!obj.isNull("createTime"))
				item.setCreateTime(obj.getString("createTime"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getAdvertId() {
		return advertId;
	}

	public void setAdvertId(String advertId) {
		this.advertId = advertId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * 同一条推送（同一个advertId）只算一条，列表追加数据时据此去重。
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SystemPushMessage) || advertId == null)
			return false;
		return advertId.equals(((SystemPushMessage) o).advertId);
	}

	@Override
	public int hashCode() {
		return advertId == null ? 0 : advertId.hashCode();
	}
}
