/*
 * Receives an order-list result as a parsed OrderArray with its list type and cache flag, or a
 * VolleyError on failure.
 */
package com.sky.maopao.deal.protocol;

import com.android.volley.VolleyError;
import com.sky.maopao.deal.common.net.ICommonReponseCallback;
import com.sky.maopao.deal.data.OrderArray;

public interface IGetOrderListResponseCallback extends ICommonReponseCallback<OrderArray> {

    void onResponse(OrderArray object, int type, boolean isCache);

    @Override
    void onErrorResponse(VolleyError volleyError);

}
