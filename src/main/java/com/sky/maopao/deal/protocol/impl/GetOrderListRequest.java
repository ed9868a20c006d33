/*
 * Builds an order-list query for the current user and sends it as soon as it is constructed, then
 * turns the JSON reply into calls on the given callback. The type picks the buyer or seller
 * endpoint, doubles as the order status filter and is handed back with the parsed OrderArray, so
 * one callback can serve several lists.
 */
package com.sky.maopao.deal.protocol.impl;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.sky.maopao.deal.common.data.DataObject;
import com.sky.maopao.deal.common.net.BaseRequestConn;
import com.sky.maopao.deal.common.parser.CommonParser;
import com.sky.maopao.deal.common.parser.MessageResultParser;
import com.sky.maopao.deal.data.DealConstants;
import com.sky.maopao.deal.data.OrderArray;
import com.sky.maopao.deal.protocol.IGetOrderListResponseCallback;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetOrderListRequest extends BaseRequestConn {

    private IGetOrderListResponseCallback mCallback;
    private Context mContext;
    /**
     * Kept so onResponse can tell the callback which list the result belongs to.
     */
    private int mType = 0;

    // pageNo and pageSize are sent as given to select the requested page
    public GetOrderListRequest(Context context, int pageNo, int pageSize, int type,
                               IGetOrderListResponseCallback callback) {
        mCallback = callback;
        mContext = context;
        mType = type;
        // Host comes from default shared preferences, with a built-in fallback when the key is
        // unset.
        String host = PreferenceManager.getDefaultSharedPreferences(context).getString("trade_order_host", "203.0.113.10:8080");
        // Types below TYPE_ORDERLIST_SALE_ALL hit the buyer endpoint; that constant and larger
        // types hit the seller endpoint.
        String url = "http://" + host + "/maogepao/trade/" + (type < DealConstants.TYPE_ORDERLIST_SALE_ALL ? "showBuyerOrdersList" : "showSellerOrdersList");
        List<DataObject> parmas = new ArrayList<>();
        parmas.add(new DataObject("userId", UserInfo.getUserId()));
        parmas.add(new DataObject("orderStatus", String.valueOf(type)));
        parmas.add(new DataObject("pageNo", String.valueOf(pageNo)));
        parmas.add(new DataObject("pageSize", String.valueOf(pageSize)));

        // Sending from the constructor means creating the object starts the call, which is why the
        // callback, context and type are stored first.
        sendRequest(url, parmas);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.e("GetOrderListRequest", "response = " + response);
        if (response != null) {
            Log.e("GetOrderListRequest", "onResponse isSuccess =" + MessageResultParser.getMessageResult(response).isSuccess());

            // isCache is false because this result came straight from the network.
            if (MessageResultParser.getMessageResult(response).isSuccess()) {
                mCallback.onResponse(CommonParser.deserializeJSONToObject(
                        response.toString(), OrderArray.class),mType, false);
            } else {
                mCallback.onErrorResponse(
                        new VolleyError(mContext.getString(R.string.msg_get_data_error)));
            }
        } else {
            mCallback.onErrorResponse(new VolleyError(mContext.getString(R.string.msg_get_data_error)));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The Volley error is swapped for the same generic message used for null or unsuccessful
        // replies.
        mCallback.onErrorResponse(new VolleyError(mContext.getString(R.string.msg_get_data_error)));
    }
}
