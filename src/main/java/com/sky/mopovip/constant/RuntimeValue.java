/*
 * Holds one shared image-loader setting: empty or failed URIs show the default game logo, and
 * images are cached in memory and on disk.
 */
package com.sky.mopovip.constant;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sky.mopovipandroid.R;

/**
 * 运行期间通用的量
 */
public class RuntimeValue {

    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_game_logo_default)
            .showImageOnFail(R.drawable.ic_game_logo_default).cacheInMemory(true)
            .cacheOnDisk(true).build();
}
