/*
 * Stand-in for com.sun.awt.AWTUtilities, which Java 10 removed: setWindowShape hands on to
 * java.awt.Window.setShape (an undecorated window on a screen that supports per-pixel
 * transparency, else Window.setShape throws).
 */
package com.sun.awt;

import java.awt.Shape;
import java.awt.Window;

public class AWTUtilities {
    public static void setWindowShape(Window window, Shape shape) {
        window.setShape(shape);
    }
}
