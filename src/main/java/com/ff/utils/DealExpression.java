/*
 * Turns bracketed tokens in message text into clickable spans: a bracketed link gets an
 * ImageClickSpan carrying an icon, and a bracketed five-digit id gets a blue UnionIdClickSpan.
 * Text can come in as HTML, which is parsed first, or as a ready SpannableString, which is changed
 * in place. Links are handled before ids, each by a recursive pass that adds one span per call.
 */
package com.ff.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;

import com.ff.application.MyApp;
import com.sky.mopovip.myview.ImageClickSpan;
import com.sky.mopovip.myview.UnionIdClickSpan;
import com.sky.mopovipandroid.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DealExpression {
	/**
	 * Html.fromHtml strips the markup first, so the patterns match against the displayed text.
	 */
	public static SpannableString initContent(String spanHtml) {
		SpannableString sps = new SpannableString(Html.fromHtml(spanHtml));
		return initContent(sps);
	}

	public static SpannableString initContent(SpannableString sps) {
		String urlzhengze = "\\[http://[^\\]]+\\]";// 匹配[网址]
		String union_id_zhengze = "\\[[0-9]{5}\\]";// 匹配[五位数字ID]
		Pattern urlPatten = Pattern.compile(urlzhengze, Pattern.CASE_INSENSITIVE);
		Pattern union_id_Patten = Pattern.compile(union_id_zhengze, Pattern.CASE_INSENSITIVE);
		try {
			// If either pass throws, the error is logged and the text is returned with whatever
			// spans were already set.
			dealUrlExpression(sps, urlPatten, 0);
			dealUnionIdlExpression(sps, union_id_Patten, 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return sps;
	}

	public static void dealUrlExpression(SpannableString spannableString, Pattern patten, int start)
			throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			Drawable d = MyApp.getInstance().getResources().getDrawable(R.drawable.wangyelianjie);
			int width = d.getIntrinsicWidth();
			int height = d.getIntrinsicHeight();
			// The icon is scaled to 16 dp high, keeping its aspect ratio. A 32x16 intrinsic image
			// becomes 2 × 16 dp wide, and a width that is not positive gives zero.
			d.setBounds(0, 0, width > 0 ? MyApp.getInstance().getDPsize(16) * width / height : 0, MyApp.getInstance()
					.getDPsize(16));
			ImageClickSpan urlSpan = new ImageClickSpan(d, 1, key.substring(1, key.length() - 1));
			int end = matcher.start() + key.length();
			spannableString.setSpan(urlSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// When a match ends exactly at the end of the text, nothing remains to scan and the
			// recursion stops.
			if (end < spannableString.length()) {
				dealUrlExpression(spannableString, patten, end);
			}
			break;
		}
	}

	public static void dealUnionIdlExpression(SpannableString spannableString, Pattern patten, int start)
			throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			// Same one-span-per-call recursion as the link pass. "[12345]" yields "12345" for the
			// span.
			UnionIdClickSpan unionIdSpan = new UnionIdClickSpan(Color.BLUE, 0, key.substring(1, key.length() - 1));
			int end = matcher.start() + key.length();
			spannableString.setSpan(unionIdSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			if (end < spannableString.length()) {
				dealUnionIdlExpression(spannableString, patten, end);
			}
			break;
		}
	}
}
