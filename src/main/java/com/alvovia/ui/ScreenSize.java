/*
 * Global mutable screen width and height, both 0 until some code assigns them.
 */
package com.alvovia.ui;

public class ScreenSize {
    public static int width;
    public static int height;
}
