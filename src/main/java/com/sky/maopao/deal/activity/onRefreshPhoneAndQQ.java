/*
 * Callback with one method, refreshPhoneAndQQ, taking no arguments and returning nothing.
 */
package com.sky.maopao.deal.activity;

public interface onRefreshPhoneAndQQ {

	void refreshPhoneAndQQ();
}
