/*
 * Host part: on Android 15 under Robolectric, LocalActivityManager.startActivity (the main tabs'
 * ActivityGroup) asks this class whether an intent is an SDK-sandbox activity and fails for want
 * of a package manager answer. No intent of this app is one.
 */
package standin.host;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
		return false;
	}
}
