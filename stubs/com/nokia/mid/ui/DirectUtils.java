/*
 * Stand-in for the handset's Nokia UI API (com.nokia.mid.ui.DirectUtils), which no registry serves.
 * Only the member the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
