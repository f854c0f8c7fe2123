/*
 * Stand-in for the handset's Nokia UI API (com.nokia.mid.ui.DirectGraphics), which no registry serves.
 * Only the members the game calls; the pixels are drawn for real through MIDP.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {
    public static final int TYPE_INT_8888_ARGB = 8888;

    private final Graphics graphics;

    DirectGraphics(Graphics g) {
        graphics = g;
    }

    /** Draws width x height ARGB pixels at (x, y); manipulation 0 only (MicroEmulator's drawRGB ignores translate and clip). */
    public void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format) {
        if (format != TYPE_INT_8888_ARGB) {
            throw new IllegalArgumentException("format " + format);
        }
        int[] rgb = new int[width * height];
        for (int row = 0; row < height; row++) {
            System.arraycopy(pixels, offset + row * scanlength, rgb, row * width, width);
        }
        graphics.drawImage(Image.createRGBImage(rgb, width, height, transparency), x, y, Graphics.TOP | Graphics.LEFT);
    }
}
