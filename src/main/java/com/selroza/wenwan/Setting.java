package com.selroza.wenwan;

/**
 * 数据变化后需要刷新的页面标记
 */
public class Setting {
    /**
     * Static flags, false at start and lost when the process ends.
     */
    public static boolean needHomeFresh;
    public static boolean needHomeNotifyDataSetChanged;
    public static boolean needMineFresh;
}
