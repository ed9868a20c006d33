/* Stand-in for the QQ sign-in SDK (com.tencent.tauth): the callback of a QQ sign-in, share or user-info call. */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
