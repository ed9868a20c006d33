package com.ff.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sky.common.DisplayUtil;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户等级相关的显示: level "1".."7" 是VIP等级 (昵称红名), "-1" 官方, "-2" 管理员;
 * medals 是用户的勋章key (逗号分隔或json数组, 也可以是整段json).
 */
public class LevelUtils {

	private static final Pattern WORD = Pattern.compile("[A-Za-z0-9_]+");

	private static final int[] VIP_ICONS = { R.drawable.vip_1_an, R.drawable.vip_2_an, R.drawable.vip_3_an,
			R.drawable.vip_4_an, R.drawable.vip_5_an, R.drawable.vip_6_an, R.drawable.vip_7_an };

	/**
	 * The VIP level 1..7, or 0 for anything else.
	 */
	private static int vipLevel(String level) {
		try {
			int v = Integer.parseInt(level.trim());
			return v >= 1 && v <= VIP_ICONS.length ? v : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * VIP users (level 1..7) have red nicknames.
	 */
	public static boolean isRedName(String level) {
		return vipLevel(level) > 0;
	}

	/**
	 * Red for a VIP; otherwise the colour the layout gave stays.
	 */
	public static void updateNicknameColor(TextView nickname, String level) {
		if (isRedName(level)) {
			nickname.setTextColor(nickname.getResources().getColor(R.color.red));
		}
	}

	/**
	 * Red for a VIP, defaultColor otherwise.
	 */
	public static void updateNicknameColor(TextView nickname, String level, int defaultColor) {
		nickname.setTextColor(isRedName(level) ? nickname.getResources().getColor(R.color.red) : defaultColor);
	}

	/**
	 * The known medals named in medals, in order, each once.
	 */
	private static List<MedalEnum> parseMedals(String medals) {
		List<MedalEnum> list = new ArrayList<MedalEnum>();
		if (medals == null) {
			return list;
		}
		Matcher m = WORD.matcher(medals);
		while (m.find()) {
			MedalEnum medal = MedalEnum.getMedalByKey(m.group());
			if (medal != null && !list.contains(medal)) {
				list.add(medal);
			}
		}
		return list;
	}

	/**
	 * The official or administrator badge, when the medals hold one; hidden otherwise.
	 */
	public static void initPrivilege(String medals, ImageView privilegeIcon) {
		List<MedalEnum> list = parseMedals(medals);
		if (list.contains(MedalEnum.GOV)) {
			privilegeIcon.setImageResource(MedalEnum.GOV.getSmallResId());
			privilegeIcon.setVisibility(View.VISIBLE);
		} else if (list.contains(MedalEnum.ADMIN)) {
			privilegeIcon.setImageResource(MedalEnum.ADMIN.getSmallResId());
			privilegeIcon.setVisibility(View.VISIBLE);
		} else {
			privilegeIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the row beside a nickname: the growth level ("Lv3"), the VIP badge of level, then the
	 * small icons of the other medals. Official/admin badges are shown by initPrivilege.
	 */
	public static void initMedalsAn(String medals, Context context, LinearLayout medalsLayout, String growthLevel,
			String level) {
		medalsLayout.removeAllViews();
		int size = DisplayUtil.dip2px(context, 16);
		int margin = DisplayUtil.dip2px(context, 2);
		if (!TextUtils.isEmpty(growthLevel)) {
			TextView lv = new TextView(context);
			lv.setText("Lv" + growthLevel);
			lv.setTextColor(0xFFFB8C00);
			lv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = margin;
			medalsLayout.addView(lv, lp);
		}
		int vip = vipLevel(level);
		if (vip > 0) {
			addIcon(context, medalsLayout, VIP_ICONS[vip - 1], size, margin);
		}
		for (MedalEnum medal : parseMedals(medals)) {
			if (medal == MedalEnum.GOV || medal == MedalEnum.ADMIN || medal == MedalEnum.VIP1
					|| medal == MedalEnum.VIP2 || medal == MedalEnum.VIP3 || medal == MedalEnum.VIP4) {
				continue;
			}
			addIcon(context, medalsLayout, medal.getSmallResId(), size, margin);
		}
		medalsLayout.setVisibility(View.VISIBLE);
	}

	private static void addIcon(Context context, LinearLayout layout, int resId, int size, int margin) {
		ImageView icon = new ImageView(context);
		icon.setImageResource(resId);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = margin;
		layout.addView(icon, lp);
	}
}
