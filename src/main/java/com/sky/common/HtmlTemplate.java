/*
 * Font-tag templates, one per colour name, each with a single %s slot for String.format, so a text
 * fragment can be wrapped in that colour before HTML rendering.
 */
package com.sky.common;

public interface HtmlTemplate {
    public static String html_font_black = "<font color=\"black\">%s</font>";
    public static String html_font_red = "<font color=\"red\">%s</font>";
    public static String html_font_green = "<font color=\"#88c25f\">%s</font>";
    public static String html_font_orange = "<font color=\"#fb8c00\">%s</font>";
    public static String html_font_gold = "<font color=\"#8AFF00\">%s</font>";
    public static String html_font_grey = "<font color='#999999'>%s</font>";
}
