/*
 * Base for screens that submit a comment, with an optional text and up to four picture paths. Each
 * path field starts null, meaning no picture has been chosen.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;

public abstract class MyBaseActivity extends Activity {
	public abstract void submitComment(Context context, String historyid, String adviceTxt);

	public abstract void submitComment(Context context,  String historyid,String adviceTxt, String picPath, String picPath2, String picPath3, String picPath4);
	public String picPath = null;
	public String picPath2 = null;
	public String picPath3 = null;
	public String picPath4 = null;

	public String historyEdit;
}
