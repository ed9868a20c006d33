/*
 * Lists the people who joined one snatch, identified by the snatch_user_id and snatch_id intent
 * extras. A single request runs on the app's core thread pool, and the "result.results" array is
 * turned into JoinedPerson rows through GsonUtil. On the UI thread, findPosition picks one row per
 * calendar day to carry a date header, and handleView checks each row against that set. Join times
 * are strings in pattern2, reduced to pattern1 for headers and to whole seconds for the time
 * column.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.google.gson.JsonArray;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.CommonCustedMenuBar;
import com.sky.common.DisplayUtil;
import com.sky.common.api.GetJoinedPeopleListRequest;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.myview.CircularImage;
import com.sky.mopovipandroid.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.json.JSONObject;

public class JoinedPeopleList extends Activity {

	static final String pattern1 = "yyyy-MM-dd";
	static final String pattern2 = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Reformats a pattern2 timestamp to its year-month-day part; a string that does not parse is
	 * rethrown as an unchecked exception.
	 */
	String form2Toform1(String timeForm2) {
		try {
			return DateFormatUtils.format(DateUtils.parseDate(timeForm2, new String[] { pattern2 }), pattern1);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	public String cutMilSecs(String timeStr) {
		// Drops everything from the last dot, which removes the milliseconds; a string without a
		// dot is returned whole.
		return StringUtils.substringBeforeLast(timeStr, ".");
	}

	List<Integer> findPosition(List<JoinedPerson> result) {
		List<Integer> showDateTitlePosition = new ArrayList<Integer>();
		Map<String, Integer> map = new HashMap<>();
		// Walking from the last row to the first lets each put overwrite the key, so each date
		// ends up mapped to its smallest index. Example: rows 0 and 1 on one day and row 2 on the
		// next give positions {0, 2}. HashMap order is undefined, but callers only test
		// membership.
		for (int i = result.size() - 1; i > -1; i--) {
			map.put(form2Toform1(result.get(i).getUser_jonin_time()), new Integer(i));
		}

		Set<String> keys = map.keySet();
		for (String date : keys) {
			showDateTitlePosition.add(map.get(date));
		}
		System.out.println(showDateTitlePosition);

		return showDateTitlePosition;
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.joined_people_list);
		CommonCustedMenuBar.setTitleAndDefaultRet("参与人员", this);
		final String snatch_user_id = this.getIntent().getStringExtra("snatch_user_id");
		// A missing snatch_id extra becomes 0.
		final int snatch_id = this.getIntent().getIntExtra("snatch_id", 0);

		final ListView listView = (ListView) this.findViewById(R.id.list);

		new AsyncTask<Void, Void, List<JoinedPerson>>() {
			@Override
			protected List<JoinedPerson> doInBackground(Void... params) {
				List<JoinedPerson> list = null;
				JSONObject jsonObject;
				try {
					jsonObject = MyHttpClient.executePost(new GetJoinedPeopleListRequest(1, 1000000, snatch_user_id,
							Integer.toString(snatch_id)));
					// Any failure in the request or the parse leaves list null; a null list covers
					// both request errors and a response without the node.
					JsonArray jsonArray = GsonUtil.getNode(jsonObject.toString(), "result.results");
					list = GsonUtil.toArrayList(jsonArray, JoinedPerson.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

			protected void onPostExecute(List<JoinedPerson> result) {
				if (result == null) {
					ToolUtils.showmsg("请求失败或无数据");
				} else {

					final List<Integer> showDateTitlePosition = findPosition(result);
					// findPosition relies on the rows being grouped by day, since it marks only
					// the first index of each date.
					listView.setAdapter(new CommonBaseAdapter<JoinedPerson>(result, R.layout.joined_people_list_personitem) {
						@Override
						public void handleView(int position, View convertView) {

							JoinedPerson data = getItem(position);

							boolean isShowDateTitile = false;
							// This is a linear membership test against the header positions,
							// repeated for each bound row.
							for (Integer i : showDateTitlePosition) {
								if (i == position) {
									isShowDateTitile = true;
									break;
								}
							}

							if (isShowDateTitile) {
								DisplayUtil.setHolderText(convertView, R.id.date, false,
										form2Toform1(data.getUser_jonin_time()));
								convertView.findViewById(R.id.date).setVisibility(View.VISIBLE);
							} else {
								convertView.findViewById(R.id.date).setVisibility(View.GONE);
							}

							DisplayUtil.setHolderText(convertView, R.id.name, false, data.getUser_nick_name());

							// A country equal to the localized china string, or empty, is shown
							// blank. Empty province or city are shown blank. An empty IP shows a
							// placeholder, and a present IP is shown in the masked form from
							// transIpToHideMode.
							String chinaStr = getResources().getString(R.string.china);
							DisplayUtil.setHolderText(convertView, R.id.location, false,
									getResources().getString(R.string.friend_location),
									chinaStr.equals(data.getCountry()) || ToolUtils.isEmpty(data.getCountry()) ? "" : data.getCountry(),
									ToolUtils.isEmpty(data.getProvince()) ? "" : data.getProvince(),
									ToolUtils.isEmpty(data.getCity()) ? "" : data.getCity(),
									ToolUtils.isEmpty(data.getIpstr()) ? "未知" : ToolUtils.transIpToHideMode(data.getIpstr()));

							// The html flag is true so that the count wrapped in the font tag
							// renders in orange.
							DisplayUtil.setHolderText(convertView, R.id.joinTimes, true, getResources()
									.getString(R.string.join_times), String.format("<font color=\"#fb8c00\">%s</font>",
									String.valueOf(data.getUser_joined_count())));

							DisplayUtil.setHolderText(convertView, R.id.time, false, cutMilSecs(data.getUser_jonin_time()));
							// The avatar URL is built with size 144 from img_user.
							String imgUrl = AsyncListIconLoader.getBigHeadPicPrefix(144, data.getImg_user());

							// Tagging with this activity groups all avatar loads of this screen
							// under one Picasso tag.
							Picasso.with(JoinedPeopleList.this).load(imgUrl).tag(JoinedPeopleList.this).into(DisplayUtil.ViewHolder.get(convertView, R.id.head, CircularImage.class));

						}
					});
				}
			}

		}.executeOnExecutor(MyApp.getInstance().coreThreadPool);

	}

	/**
	 * Holds one participant row. user_jonin_time must follow pattern2, because both the date
	 * headers and the time column parse it.
	 */
	static class JoinedPerson {

		private String user_nick_name, user_jonin_time, img_small, img_user;
		private List<Integer> user_joined_nos;
		private int user_joined_count;
		private String country, province, city, ipstr;

		public String getUser_nick_name() {
			return user_nick_name;
		}

		public void setUser_nick_name(String user_nick_name) {
			this.user_nick_name = user_nick_name;
		}

		public String getUser_jonin_time() {
			return user_jonin_time;
		}

		public void setUser_jonin_time(String user_jonin_time) {
			this.user_jonin_time = user_jonin_time;
		}

		public String getImg_small() {
			return img_small;
		}

		public void setImg_small(String img_small) {
			this.img_small = img_small;
		}

		public List<Integer> getUser_joined_nos() {
			return user_joined_nos;
		}

		public void setUser_joined_nos(List<Integer> user_joined_nos) {
			this.user_joined_nos = user_joined_nos;
		}

		public int getUser_joined_count() {
			return user_joined_count;
		}

		public void setUser_joined_count(int user_joined_count) {
			this.user_joined_count = user_joined_count;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getIpstr() {
			return ipstr;
		}

		public void setIpstr(String ipstr) {
			this.ipstr = ipstr;
		}

		public String getImg_user() {
			return img_user;
		}

		public void setImg_user(String img_user) {
			this.img_user = img_user;
		}

	}

}
