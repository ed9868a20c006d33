/*
 * Holds one chat message and moves it between three forms: a server JSON object via compileItem,
 * an Android Parcel via writeToParcel and CREATOR, and sorted lists via compareTo, which orders by
 * the numeric timestamp string. All fields are plain mutable values. The Parcel reader must read
 * fields in exactly the order the writer writes them. The JSON path never sets msgType, so parsed
 * messages keep it at 0.
 */
package com.sky.maopao.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ff.utils.ToolUtils;

import org.json.JSONObject;

public class MessageIM implements Parcelable, Comparable<MessageIM> {

    public final static String IMMESSAGE_KEY = "immessage.key";
    public final static String KEY_TIME = "immessage.time";

    private String type = null;
    private String sender = null;
    private String sender_nickname = null;
    private String sender_icon = null;
    private String receiver = null;
    private String receiver_nickname = null;
    private String receiver_icon = null;
    private String body = null;

    /**
     * Kept as text. compareTo and getDateMMddHHmm parse it as a long, so a non-numeric or empty
     * value throws NumberFormatException there, while null is handled.
     */
    private String timestamp = null;
    private String messageId = null;
    /**
     * Set only through setMsgType or a Parcel, because compileItem never reads it.
     */
    private int msgType = 0;

    public MessageIM() {

    }

    /**
     * Copies each known key that is present and not JSON null into the matching field, and absent
     * keys leave fields null. The server's createTime key is stored as timestamp. Any exception is
     * printed and swallowed, so the result is never null but may be partly filled, holding only
     * the fields set before the key that failed.
     */
    public static MessageIM compileItem(JSONObject jsonObj) {
        MessageIM item = new MessageIM();
        try {
            if (!jsonObj.isNull("type"))
                item.setType(jsonObj.getString("type"));
            if (!jsonObj.isNull("sender"))
                item.setSender(jsonObj.getString("sender"));
            if (!jsonObj.isNull("senderNickname"))
                item.setSender_nickname(jsonObj.getString("senderNickname"));
            if (!jsonObj.isNull("senderIcon"))
                item.setSender_icon(jsonObj.getString("senderIcon"));
            if (!jsonObj.isNull("receiver"))
                item.setReceiver(jsonObj.getString("receiver"));
            if (!jsonObj.isNull("receiverNickname"))
                item.setReceiver_nickname(jsonObj.getString("receiverNickname"));
            if (!jsonObj.isNull("receiverIcon"))
                item.setReceiver_icon(jsonObj.getString("receiverIcon"));
            if (!jsonObj.isNull("body"))
                item.setBody(jsonObj.getString("body"));
            if (!jsonObj.isNull("messageId"))
                item.setMessageId(jsonObj.getString("messageId"));
            if (!jsonObj.isNull("createTime"))
                item.setTimestamp(jsonObj.getString("createTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Reads ten strings, from type through messageId, and then msgType as an int, in the same
     * sequence writeToParcel writes them. Changing the order on one side only shifts every later
     * field into the wrong member.
     */
    public static final Creator<MessageIM> CREATOR = new Creator<MessageIM>() {
        @Override
        public MessageIM createFromParcel(Parcel source) {
            MessageIM message = new MessageIM();
            message.setType(source.readString());
            message.setSender(source.readString());
            message.setSender_nickname(source.readString());
            message.setSender_icon(source.readString());
            message.setReceiver(source.readString());
            message.setReceiver_nickname(source.readString());
            message.setReceiver_icon(source.readString());
            message.setBody(source.readString());
            message.setTimestamp(source.readString());
            message.setMessageId(source.readString());
            message.setMsgType(source.readInt());
            return message;
        }

        @Override
        public MessageIM[] newArray(int size) {
            return new MessageIM[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with CREATOR, so a new field must be added at the same position
     * in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(sender);
        dest.writeString(sender_nickname);
        dest.writeString(sender_icon);
        dest.writeString(receiver);
        dest.writeString(receiver_nickname);
        dest.writeString(receiver_icon);
        dest.writeString(body);
        dest.writeString(timestamp);
        dest.writeString(messageId);
        dest.writeInt(msgType);
    }

    /**
     * Returns a fixed placeholder when timestamp is null. Otherwise it parses the timestamp as a
     * long and hands it to ToolUtils for formatting, so a non-numeric string throws instead of
     * falling back.
     */
    public String getDateMMddHHmm() {
        return timestamp == null ? "???? ??:??" : ToolUtils.formatDateLong2StringMDHM(Long.parseLong(timestamp));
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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Sorts ascending by timestamp, so sorting puts the oldest message first, and a null timestamp
     * counts as 0 and sorts before positive ones. For example, "1500" against "2000" gives a
     * difference of -500, so the result is -1.
     */
    @Override
    public int compareTo(MessageIM oth) {
        long this_timestamp = this.timestamp == null ? 0L : Long.valueOf(this.timestamp);
        long other_timestamp = oth.timestamp == null ? 0L : Long.valueOf(oth.timestamp);

        if (this_timestamp - other_timestamp < 0) {
            return -1;
        } else if (this_timestamp - other_timestamp > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
