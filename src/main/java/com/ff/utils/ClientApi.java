/*
 * Wraps the app's server endpoints as static calls that post form parameters through
 * MyHttpClient.executePost and turn the JSON reply into ResultListener callbacks. Every reply is
 * read the same way: a null reply counts as failure, a "flag" of "true" as success with an
 * optional "result", anything else carries a server "msg". Most calls run on MyApp's
 * coreThreadPool, so their callbacks arrive on a pool thread. A few run on the caller's thread.
 * Work that must leave the pool thread is posted to MyApp.handler. checkSystemMsg keeps one shared
 * Timer and TimerTask that poll task_getUserTaskViewMessages, which queues the messages it finds
 * as staggered dialogs.
 */
package com.ff.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ff.application.MyApp;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SkyOrderInfoBean;
import com.sky.mopovip.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientApi {
	public final static String TAG = ClientApi.class.getSimpleName();

	/**
	 * Callback used by the request methods: onSuccess when there is no payload,
	 * onSuccessWithBundle when reply fields are copied into a Bundle, and onFail with either the
	 * server's "msg" or a local default text. No thread switch is made before calling it.
	 */
	public interface ResultListener {
		public void onSuccess();

		public void onSuccessWithBundle(Bundle bundle);

		public void onFail(String errorMsg);

	}

	/**
	 * Fire-and-forget share report with no listener. Only shareType and pageId are sent. A
	 * successful "result" object is handed to NotificationUtils.addReturnMethod.
	 */
	public static void sharePage(final String userId, final String shareType, final String pageId,
			final Context mContext) {
		final String url = "http://www.server.example/api/user/sharePage";
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("shareType", shareType));
					param.add(new BasicNameValuePair("pageId", pageId));
					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						// getString turns a JSON boolean true into "true" as well, so both a
						// boolean flag and a string flag pass this check.
						if (resultObj.getString("flag").equals("true")) {
							if (!resultObj.isNull("result")) {
								final JSONObject result = resultObj.getJSONObject("result");
								if (result != null) {
									// The result is captured in a final local so the posted
									// Runnable can use it on MyApp.handler's thread rather than
									// the pool thread.
									MyApp.handler.post(new Runnable() {
										@Override
										public void run() {
											try {
												NotificationUtils.addReturnMethod(result, mContext);
											} catch (Exception e) {e.printStackTrace();
											}
										}
									});
								}
							}

						} else {
							String result = resultObj.getString("msg");
						}
					}
				} catch (Exception e) {e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reports a game status change. The user only hears about it when it fails.
	 */
	public static void openGame(final String userId, final String gameId, final String status, final Context mContext) {
		final String url = "http://www.server.example/api/task/openGame";
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String errorMsg = "操作失败请重试!!!";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("gameId", gameId));
					param.add(new BasicNameValuePair("status", status));
					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							// Returning here is what keeps the message display below from running
							// on success.
							return;
						} else {
							errorMsg = resultObj.getString("msg");
						}
					}
				} catch (Exception e) {e.printStackTrace();
				}
				// This is reached on a non-true flag, a null reply or an exception. errorMsg holds
				// the server "msg" if it was read, otherwise the default text.
				ToolUtils.showmsg(errorMsg);
			}
		});
	}

	/**
	 * Sends the four order fields. A true flag calls onSuccess on the pool thread, and a null
	 * reply calls onFail with the default text.
	 */
	public static void payOrder(final String userId, final String orderId, final String price, final String appVersion,
			final String orderKey, final Context mContext, final ResultListener resultListener) {
		final String url = "http://www.server.example/api/skyPay/payOrder";
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String errorMsg = "操作失败请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("orderId", orderId));
					param.add(new BasicNameValuePair("price", price));
					param.add(new BasicNameValuePair("appVersion", appVersion));
					param.add(new BasicNameValuePair("orderKey", orderKey));
					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							resultListener.onSuccess();
						} else {
							String result = resultObj.getString("msg");
						}
					} else {
						resultListener.onFail(errorMsg);
					}
				} catch (Exception e) {e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same request and callback shape as payOrder, but only orderId is sent.
	 */
	public static void delPayOrder(final String userId, final String orderId, final Context mContext,
			final ResultListener resultListener) {
		final String url = "http://www.server.example/api/skyPay/delPayOrder";
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String errorMsg = "操作失败请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("orderId", orderId));
					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							resultListener.onSuccess();
						} else {
							String result = resultObj.getString("msg");
						}
					} else {
						resultListener.onFail(errorMsg);
					}
				} catch (Exception e) {e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches one order's details and parses the "result" object through
	 * SkyOrderInfoBean.compileItem. A non-true flag reports the server's "msg" through onFail.
	 */
	public static void payOrderInfo(final String userId, final String orderId, final Context mContext,
			final ResultListener resultListener) {
		final String url = "http://www.server.example/api/skyPay/payOrderInfo";
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String errorMsg = "操作失败请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("orderId", orderId));
					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							if (!resultObj.isNull("result")) {
								JSONObject jsonObject = resultObj.getJSONObject("result");
								if (jsonObject != null) {
									SkyOrderInfoBean skyOrderInfoBean = SkyOrderInfoBean.compileItem(jsonObject);
									Bundle bundle = new Bundle();
									// Listeners read the parsed order back with
									// getParcelable("obj").
									bundle.putParcelable("obj", skyOrderInfoBean);
									resultListener.onSuccessWithBundle(bundle);
								}
							}

						} else {
							errorMsg = resultObj.getString("msg");
							resultListener.onFail(errorMsg);
						}
					} else {
						resultListener.onFail(errorMsg);
					}
				} catch (Exception e) {e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the calling thread with no pool hand-off, so the caller chooses the thread for both
	 * the network request and the listener callbacks.
	 */
	public static void activetyReplyReplySecond(final String parentId, final String reply, final Context mContext,
			ResultListener resultListener) {
		String url = "http://www.server.example/api/activety/reply/replySecond";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		String errorMsg = "操作失败请重试";
		try {
			param.add(new BasicNameValuePair("parentId", parentId));
			param.add(new BasicNameValuePair("reply", reply));
			JSONObject resultObj = MyHttpClient.executePost(url, param);
			if (resultObj != null) {
				if ("true".equals(resultObj.getString("flag"))) {
					// optJSONObject yields null rather than throwing when "result" is absent or is
					// not an object, and the post below is then skipped.
					final JSONObject result = resultObj.optJSONObject("result");
					// The listener is told of success before the follow-up notification is queued.
					// That notification runs later on the handler's thread.
					resultListener.onSuccess();
					if (result != null) {
						MyApp.handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									// Here the notification data is nested one level deeper, under
									// "resultValueMap". A missing key throws inside this Runnable
									// and is caught here, so onSuccess has already been delivered.
									NotificationUtils.addReturnMethod(result.getJSONObject("resultValueMap"), mContext);
								} catch (Exception e) {e.printStackTrace();
								}
							}
						});
					}

				} else {
					resultListener.onFail(resultObj.getString("msg"));
				}
			} else {
				resultListener.onFail(errorMsg);
			}
		} catch (Exception e) {e.printStackTrace();
			resultListener.onFail(errorMsg);
		}
	}

	/**
	 * Runs on the calling thread, like activetyReplyReplySecond. After onSuccess, the whole
	 * "result" object is passed on to NotificationUtils.
	 */
	public static void upDown_doTheme(String blockId, final String fromId, String action, final Context mContext,
			ResultListener resultListener) {
		String url = "http://www.server.example/api/upDown/doTheme";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		String errorMsg = "操作失败请重试";
		try {
			param.add(new BasicNameValuePair("blockId", blockId));
			param.add(new BasicNameValuePair("fromId", fromId));
			param.add(new BasicNameValuePair("action", action));
			JSONObject resultObj = MyHttpClient.executePost(url, param);
			if (resultObj != null) {
				if ("true".equals(resultObj.getString("flag"))) {
					resultListener.onSuccess();
					if (!resultObj.isNull("result")) {
						final JSONObject obj = resultObj.getJSONObject("result");
						if (obj != null) {
							MyApp.handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										NotificationUtils.addReturnMethod(obj, mContext);
									} catch (Exception e) {e.printStackTrace();
									}
								}
							});
						}
					}
				} else {
					resultListener.onFail(resultObj.getString("msg"));
				}
			} else {
				resultListener.onFail(errorMsg);
			}
		} catch (Exception e) {e.printStackTrace();
			resultListener.onFail(errorMsg);
		}
	}

	/**
	 * Runs on the calling thread and sends no parameters. On success it returns a Bundle with
	 * string entries for "discounts" and "score".
	 */
	public static void loadScore(final Context mContext, ResultListener resultListener) {
		String url = "http://www.server.example/api/user/loadScore";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		String errorMsg = "获取金币失败请重试";
		try {
			JSONObject resultObj = MyHttpClient.executePost(url, param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					if (!resultObj.isNull("result")) {
						JSONObject obj = resultObj.getJSONObject("result");
						Bundle bundle = new Bundle();
						// Each key is added only when the reply holds a non-null value, so a
						// listener may receive a Bundle that has one, both or neither of them.
						if (!obj.isNull("discounts")) {
							String discounts = obj.getString("discounts");
							bundle.putString("discounts", discounts);
						}
						if (!obj.isNull("score")) {
							String score = obj.getString("score");
							bundle.putString("score", score);
						}
						resultListener.onSuccessWithBundle(bundle);
					}
				} else {
					resultListener.onFail(resultObj.getString("msg"));
				}
			} else {
				resultListener.onFail(errorMsg);
			}
		} catch (Exception e) {e.printStackTrace();
			resultListener.onFail(errorMsg);
		}
	}

	/**
	 * Delay and period for the message poll in milliseconds: 1000 * 120 = 120000, which is two
	 * minutes. It is read each time checkSystemMsg schedules, so a later change affects only
	 * future calls.
	 */
	public static int interval = 1000 * 120;
	/**
	 * Holds the poll task currently scheduled on the shared timer, so the next checkSystemMsg call
	 * can cancel it.
	 */
	public static TimerTask timerTask = null;
	public static Timer timer = new Timer();// 每几分钟检测一次

	/**
	 * Starts or restarts the periodic message poll. The first run comes one interval after this
	 * call, then one every interval, with each run on the Timer's own thread.
	 */
	public static void checkSystemMsg(final Context mContext, final ResultListener resultListener) {
		// Cancelling the previous task first means repeated calls leave a single active poll
		// instead of stacking several on the same Timer.
		if (timerTask != null) {
			timerTask.cancel();
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Log.e(TAG, "TimerTask()---run()");
				// The poll skips its request until UserInfo has a user id that passes
				// ToolUtils.isNull.
				if (!ToolUtils.isNull(UserInfo.getUserId())) {
					task_getUserTaskViewMessages(mContext, resultListener);
				}
			}
		};
		// Example: with the default interval, calling this at time 0 gives runs at 120 s, 240 s,
		// 360 s and so on.
		timer.scheduleAtFixedRate(timerTask, interval, interval);
	}

	/**
	 * 获取消息提示
	 * 
	 * @param mContext
	 * @param resultListener
	 */
	public static void task_getUserTaskViewMessages(final Context mContext, ResultListener resultListener) {
		// Runs on the caller's thread, which is the Timer thread when called from checkSystemMsg.
		// Any failure is only printed, and the listener parameter is never invoked.
		String url = "http://www.server.example/api/task/getUserTaskViewMessages";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			JSONObject resultObj = MyHttpClient.executePost(url, param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					if (!resultObj.isNull("result")) {
						JSONArray jsonArray = resultObj.getJSONArray("result");
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jb = jsonArray.getJSONObject(i);
								// getString throws if an entry has no "message". That aborts the
								// loop, although dialogs already queued for earlier entries still
								// appear.
								final String msg = jb.getString("message");
								Log.e(TAG, msg + "");
								// Staggers the dialogs by index: entry 0 shows at once, entry 1
								// after 1500 ms, and entry 2 after 3000 ms.
								MyApp.getInstance().handler.postDelayed(new Runnable() {
									public void run() {
										NotificationUtils.showOrangeBackgroundDialog(mContext, msg);
									}
								}, i * 1500);
							}
						}
					}
				}
			}
		} catch (Exception e1) {e1.printStackTrace();
		}
	}

	/**
	 * Records a download with no parameters. The server message or the default text goes to
	 * onFail, and exceptions also end in onFail.
	 */
	public static void userDownload(final ResultListener resultListener) {
		final String url = "http://www.server.example/api/download/userDownload";
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String errorMsg = "操作失败请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							resultListener.onSuccess();
						} else {
							String result = resultObj.getString("msg");
							resultListener.onFail(result);
						}
					} else {
						resultListener.onFail(errorMsg);
					}
				} catch (Exception e) {e.printStackTrace();
					resultListener.onFail(errorMsg);
				}
			}
		});
	}

	/**
	 * 分享成功通知
	 * 
	 * @param fromUserId
	 * @param toUserId
	 * @param resultListener
	 */
	public static void userShareNotify(final String fromUserId, final String toUserId, final ResultListener resultListener) {
		// Sends both user ids. Success and failure are reported on the pool thread, with the
		// server "msg" passed through onFail.
		final String url = "http://www.server.example/api/user/userShareNotify";
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String errorMsg = "操作失败请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("fromUserId", fromUserId));
					param.add(new BasicNameValuePair("toUserId", toUserId));
					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							resultListener.onSuccess();
						} else {
							String result = resultObj.getString("msg");
							resultListener.onFail(result);
						}
					} else {
						resultListener.onFail(errorMsg);
					}
				} catch (Exception e) {e.printStackTrace();
					resultListener.onFail(errorMsg);
				}
			}
		});
	}

	/**
	 * Asks whether a gift can be applied for and reports the answer as the string "can" in a
	 * Bundle.
	 */
	public static void canApplyGift(final Context mContext, final ResultListener resultListener) {
		final String url = "http://www.server.example/api/gameGift/canApplyGift";
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String errorMsg = "操作失败请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {

					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							if (!resultObj.isNull("result")) {
								final JSONObject result = resultObj.getJSONObject("result");
								if (result != null && !result.isNull("can")) {
									String can = result.getString("can");
									Bundle bundle = new Bundle();
									// Only "1" and "0" are copied. Any other value, for example
									// "2", still produces onSuccessWithBundle but with an empty
									// Bundle, so listeners must allow for the key being absent.
									if ("1".equals(can)) {
										bundle.putString("can", "1");
									} else if ("0".equals(can)) {
										bundle.putString("can", "0");
									}
									resultListener.onSuccessWithBundle(bundle);
								}
							}
						} else {
							errorMsg = resultObj.getString("msg");
							resultListener.onFail(errorMsg);
						}
					} else {
						resultListener.onFail(errorMsg);
					}
				} catch (Exception e) {e.printStackTrace();
					resultListener.onFail(errorMsg);
				}
			}
		});
	}

	/**
	 * Clears system messages on the pool thread and passes the server's "result" to the listener
	 * as "number".
	 */
	public static void clearSystemMessages(final Context mContext, final ResultListener resultListener) {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				String errorMsg = "获取失败请重试";
				try {
					String url = "http://www.server.example/api/sysmsg/clearSysmsg";
					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						if ((resultObj.getString("flag")).equals("true")) {
							// Unlike the read and count calls, there is no isNull check here, so a
							// reply without "result" throws and ends in onFail with the default
							// text.
							String number = resultObj.getString("result");
							Bundle bundle = new Bundle();
							if (number != null) {
								bundle.putString("number", number);
							}
							resultListener.onSuccessWithBundle(bundle);
						} else {
							resultListener.onFail(resultObj.getString("msg"));
						}
					} else {
						resultListener.onFail(errorMsg);
					}
				} catch (Exception e) {e.printStackTrace();
					resultListener.onFail(errorMsg);
				}
			}
		});
	}

	/**
	 * Marks system messages read. The "result" value is passed on as the "number" string when the
	 * server includes it.
	 */
	public static void readSystemMessages(final Context mContext, final ResultListener resultListener) {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				String errorMsg = "获取失败请重试";
				try {
					String url = "http://www.server.example/api/sysmsg/readSysmsg";
					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						if ((resultObj.getString("flag")).equals("true")) {
							if (!resultObj.isNull("result")) {
								String number = resultObj.getString("result");
								Bundle bundle = new Bundle();
								if (number != null) {
									bundle.putString("number", number);
								}
								resultListener.onSuccessWithBundle(bundle);
							}
						} else {
							resultListener.onFail(resultObj.getString("msg"));
						}
					} else {
						resultListener.onFail(errorMsg);
					}
				} catch (Exception e) {e.printStackTrace();
					resultListener.onFail(errorMsg);
				}
			}
		});
	}

	/**
	 * Fetches the unread system message count and delivers the "result" value as "number" through
	 * onSuccessWithBundle.
	 */
	public static void getUnreadSysmsgCount(final Context mContext, final ResultListener resultListener) {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				String errorMsg = "获取失败请重试";
				try {
					String url = "http://www.server.example/api/sysmsg/getUnreadSysmsgCount";
					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						if ((resultObj.getString("flag")).equals("true")) {
							if (!resultObj.isNull("result")) {
								String number = resultObj.getString("result");
								Bundle bundle = new Bundle();
								if (number != null) {
									bundle.putString("number", number);
								}
								resultListener.onSuccessWithBundle(bundle);
							}
						} else {
							resultListener.onFail(resultObj.getString("msg"));
						}
					} else {
						resultListener.onFail(errorMsg);
					}
				} catch (Exception e) {e.printStackTrace();
					resultListener.onFail(errorMsg);
				}
			}
		});
	}

	/**
	 * Fetches the newest system message and flattens its fields into string entries of a Bundle.
	 */
	public static void getLastOneSysmsg(final Context mContext, final ResultListener resultListener) {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				String errorMsg = "获取失败请重试";
				try {
					String url = "http://www.server.example/api/sysmsg/getLastOneSysmsg";
					JSONObject resultObj = MyHttpClient.executePost(url, param);
					if (resultObj != null) {
						if ((resultObj.getString("flag")).equals("true")) {
							if (!resultObj.isNull("result")) {
								JSONObject result = resultObj.getJSONObject("result");
								Bundle bundle = new Bundle();
								if (result != null) {
									// Each of the six fields is copied only when it is present and
									// non-null, so listeners must check each key before using it.
									if (!result.isNull("id")) {
										String id = result.getString("id");
										bundle.putString("id", id);
									}
									if (!result.isNull("receiver")) {
										String receiver = result.getString("receiver");
										bundle.putString("receiver", receiver);
									}
									if (!result.isNull("msg")) {
										String msg = result.getString("msg");
										bundle.putString("msg", msg);
									}
									if (!result.isNull("isRead")) {
										String isRead = result.getString("isRead");
										bundle.putString("isRead", isRead);
									}
									if (!result.isNull("status")) {
										String status = result.getString("status");
										bundle.putString("status", status);
									}
									if (!result.isNull("createTime")) {
										String createTime = result.getString("createTime");
										bundle.putString("createTime", createTime);
									}
								}
								resultListener.onSuccessWithBundle(bundle);
							}
						} else {
							// On a non-true flag this call passes the literal text "false" to
							// onFail instead of the server's "msg".
							resultListener.onFail("false");
						}
					} else {
						resultListener.onFail(errorMsg);
					}
				} catch (Exception e) {e.printStackTrace();
					resultListener.onFail(errorMsg);
				}
			}
		});
	}

}
