/*
 * An empty Activity subclass that adds nothing to the platform Activity.
 */
package com.sky.mopovip.ui;

import android.app.Activity;

public class CachedActivity extends Activity {

}
