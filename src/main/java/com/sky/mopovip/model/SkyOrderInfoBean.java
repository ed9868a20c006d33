/*
 * Carries the result of an order request, built from JSON by compileItem and passed between
 * Android components as a Parcelable. Unlike the cached model classes, each compileItem call makes
 * a new object. writeToParcel and the Parcel constructor must handle the five strings in the same
 * order, and CREATOR uses that constructor to rebuild the object.
 */
package com.sky.mopovip.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SkyOrderInfoBean implements Parcelable {

	String resultCode, realAmount, failure, failDesc, orderId;

	/**
	 * Always returns a non-null bean; keys that are absent or JSON null leave their field null.
	 */
	public static SkyOrderInfoBean compileItem(JSONObject jobj) {
		SkyOrderInfoBean orderInfo = new SkyOrderInfoBean();
		try {
			if (!jobj.isNull("resultCode")) {
				orderInfo.setResultCode(jobj
						.getString("resultCode"));
			}
			if (!jobj.isNull("realAmount")) {
				orderInfo.setRealAmount(jobj
						.getString("realAmount"));
			}
			if (!jobj.isNull("failure")) {
				orderInfo.setFailure(jobj.getString("failure"));
			}
			if (!jobj.isNull("failDesc")) {
				orderInfo.setFailDesc(jobj
						.getString("failDesc"));
			}
			if (!jobj.isNull("orderId")) {
				orderInfo.setOrderId(jobj.getString("orderId"));
			}
		} catch (Exception e) {
		}
		// Any exception is swallowed without a trace, so a failure midway returns a bean with only
		// the earlier fields filled.
		return orderInfo;
	}

	public String getRealAmount() {
		return realAmount;
	}

	public void setRealAmount(String realAmount) {
		this.realAmount = realAmount;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getFailure() {
		return failure;
	}

	public void setFailure(String failure) {
		this.failure = failure;
	}

	public String getFailDesc() {
		return failDesc;
	}

	public void setFailDesc(String failDesc) {
		this.failDesc = failDesc;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Required by Parcelable; the framework calls it to rebuild single beans and arrays of them.
	 */
	public static final Parcelable.Creator<SkyOrderInfoBean> CREATOR = new Parcelable.Creator<SkyOrderInfoBean>() {

		@Override
		public SkyOrderInfoBean createFromParcel(Parcel source) {
			return new SkyOrderInfoBean(source);
		}

		@Override
		public SkyOrderInfoBean[] newArray(int size) {
			return new SkyOrderInfoBean[size];
		}

	};

	@Override
	public int describeContents() {
		// No file descriptors are written, hence 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in the Parcel constructor; adding or reordering a
		// field means changing both.
		dest.writeString(resultCode);
		dest.writeString(realAmount);
		dest.writeString(failure);
		dest.writeString(failDesc);
		dest.writeString(orderId);
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them.
	 */
	public SkyOrderInfoBean(Parcel source) {
		resultCode = source.readString();
		realAmount = source.readString();
		failure = source.readString();
		failDesc = source.readString();
		orderId = source.readString();
	}

	/**
	 * Private, so outside code builds beans only through compileItem or from a Parcel.
	 */
	private SkyOrderInfoBean() {
	}

	@Override
	public String toString() {
		// Builds one line per field, for example resultCode--->0 followed by a newline, with unset
		// fields shown as null.
		String result = "";
		result += "resultCode--->" + resultCode + "\n";
		result += "realAmount--->" + realAmount + "\n";
		result += "failure--->" + failure + "\n";
		result += "failDesc--->" + failDesc + "\n";
		result += "orderId--->" + orderId + "\n";
		return result;
	}


}
