/*
 * Represents one conversation-list row: the talker, the name and icon, the last message text and
 * time, an unread count, both parties' ids, nicknames and icons, and an int forbidden_type. It
 * travels between Android components as a Parcel, whose reader and writer must keep the same field
 * order. It sorts newest-first by the numeric last_msg_timestamp string.
 */
package com.sky.maopao.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ff.utils.ToolUtils;

public class SessionItem implements Comparable<SessionItem>, Parcelable {
	public final static String SESSION_KEY = "im.session.key";

	private String session_talker = null;
	private int session_type = 0;
	private String session_name = null;
	private String session_icon = null;

	private String last_msg = null;
	/**
	 * Parsed with Long.valueOf by compareTo and getDateMMddHHmm. Null is handled as a special
	 * case, but a non-numeric string throws NumberFormatException.
	 */
	private String last_msg_timestamp = null;
	private int unreadCount = 0;

	private String sender = null, sender_nickname = null, sender_icon = null;
	private String receiver = null, receiver_nickname = null,
			receiver_icon = null;
	private int forbidden_type;

	/**
	 * Mirrors writeToParcel: the int session_type comes first, then five strings ending at
	 * last_msg_timestamp, the int unreadCount, six party strings, and the int forbidden_type last.
	 * Any reorder has to be made on both sides together.
	 */
	public static final Creator<SessionItem> CREATOR = new Creator<SessionItem>() {
		@Override
		public SessionItem createFromParcel(Parcel source) {
			SessionItem session = new SessionItem();

			session.setSession_type(source.readInt());
			session.setSession_talker(source.readString());
			session.setSession_name(source.readString());
			session.setSession_icon(source.readString());
			session.setLast_msg(source.readString());
			session.setLast_msg_timestamp(source.readString());
			session.setUnreadCount(source.readInt());

			session.setSender(source.readString());
			session.setSender_nickname(source.readString());
			session.setSender_icon(source.readString());
			session.setReceiver(source.readString());
			session.setReceiver_nickname(source.readString());
			session.setReceiver_icon(source.readString());

			session.setForbidden_type(source.readInt());

			return session;
		}

		@Override
		public SessionItem[] newArray(int size) {
			return new SessionItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the exact layout CREATOR reads, so a field added here must be read at the same
	 * position there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(session_type);
		dest.writeString(session_talker);
		dest.writeString(session_name);
		dest.writeString(session_icon);
		dest.writeString(last_msg);
		dest.writeString(last_msg_timestamp);
		dest.writeInt(unreadCount);
		dest.writeString(sender);
		dest.writeString(sender_nickname);
		dest.writeString(sender_icon);
		dest.writeString(receiver);
		dest.writeString(receiver_nickname);
		dest.writeString(receiver_icon);
		dest.writeInt(forbidden_type);
	}

	public String getSession_talker() {
		return session_talker;
	}

	public void setSession_talker(String session_talker) {
		this.session_talker = session_talker;
	}

	public int getForbidden_type() {
		return forbidden_type;
	}

	public void setForbidden_type(int forbidden_type) {
		this.forbidden_type = forbidden_type;
	}

	public String getSession_name() {
		return session_name;
	}

	public void setSession_name(String session_name) {
		this.session_name = session_name;
	}

	public String getSession_icon() {
		return session_icon;
	}

	public void setSession_icon(String session_icon) {
		this.session_icon = session_icon;
	}

	public int getSession_type() {
		return session_type;
	}

	public void setSession_type(int session_type) {
		this.session_type = session_type;
	}

	/**
	 * Formats the parsed last message time with ToolUtils.formatDateLong2StringHM rather than a
	 * month-day formatter. A null timestamp yields the placeholder instead.
	 */
	public String getDateMMddHHmm() {
		return last_msg_timestamp == null ? "??:??"
				: ToolUtils.formatDateLong2StringHM(Long
						.valueOf(last_msg_timestamp));
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSender_nickname() {
		return sender_nickname;
	}

	public void setSender_nickname(String sender_nickname) {
		this.sender_nickname = sender_nickname;
	}

	public String getSender_icon() {
		return sender_icon;
	}

	public void setSender_icon(String sender_icon) {
		this.sender_icon = sender_icon;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiver_nickname() {
		return receiver_nickname;
	}

	public void setReceiver_nickname(String receiver_nickname) {
		this.receiver_nickname = receiver_nickname;
	}

	public String getReceiver_icon() {
		return receiver_icon;
	}

	public void setReceiver_icon(String receiver_icon) {
		this.receiver_icon = receiver_icon;
	}

	public String getLast_msg() {
		return last_msg;
	}

	public void setLast_msg(String last_msg) {
		this.last_msg = last_msg;
	}

	public String getLast_msg_timestamp() {
		return last_msg_timestamp;
	}

	public void setLast_msg_timestamp(String last_msg_timestamp) {
		this.last_msg_timestamp = last_msg_timestamp;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/**
	 * Reversed compared with MessageIM: a later timestamp returns -1, so sorting puts the most
	 * recent conversation first. For example, "3000" against "1000" gives a positive difference
	 * and therefore -1, and a null timestamp counts as 0 and sinks to the end.
	 */
	@Override
	public int compareTo(SessionItem another) {
		long this_timestamp = this.last_msg_timestamp == null ? 0 : Long
				.valueOf(this.last_msg_timestamp);
		long aother_timestamp = another.last_msg_timestamp == null ? 0 : Long
				.valueOf(another.last_msg_timestamp);

		if (this_timestamp - aother_timestamp > 0) {
			return -1;
		} else if (this_timestamp - aother_timestamp < 0) {
			return 1;
		} else {
			return 0;
		}
	}

}
