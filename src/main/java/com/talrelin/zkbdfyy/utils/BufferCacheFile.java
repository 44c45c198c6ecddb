/*
 * Builds the app's icon cache directory path under the external storage root, fixed when the class
 * loads.
 */
package com.talrelin.zkbdfyy.utils;

import android.os.Environment;

public class BufferCacheFile {
    private static final String APP_PATH = Environment
            .getExternalStorageDirectory() + "/zkbdfyy/";
    // 缓存路径
    public static final String ICON_PATH = APP_PATH + "icon";
}
