package com.sky.mopovip.response.pojo;

/**
 * The activity theme held by ActivityThemeResult. No screen reads its values yet, so it declares
 * none; Gson skips the keys it does not know.
 */
public class ActivityTheme {
}
