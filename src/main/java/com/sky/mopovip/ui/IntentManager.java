package com.sky.mopovip.ui;

import android.app.Activity;
import android.content.Intent;

import com.sky.mopovip.AfterRegistActivity;

/**
 * The app's navigation: each method opens one screen with the extras it reads.
 */
public class IntentManager {

	/** The profile screen after a first QQ sign-in; type 2 hides the profile inputs. */
	public static void openAfterRegistActivityAfterQQFirstLogin(Activity activity, int type) {
		Intent intent = new Intent(activity, AfterRegistActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
}
