/*
 * Converts an Android Bitmap into a grayscale byte buffer with one byte per pixel, which ZXing
 * decoders read through getMatrix and getRow.
 */
package com.ez08.compass.tools;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * zxing封装
 */

public class RGBLuminanceSource extends LuminanceSource {

    private byte bitmapPixels[];

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight()); //把图片的高和宽传入父类
        int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
        this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());
        // (R + 2G + B) / 4 approximates luminance. White 255,255,255 gives 1020 >> 2 = 255, stored
        // as byte -1, which is 255 when read unsigned.
        for (int i = 0; i < data.length; i++) {
            // Luminance is weighted from the red, green and blue channels of each ARGB int.
            bitmapPixels[i] = (byte) ((((data[i] >> 16) & 0xff) + 2 * ((data[i] >> 8) & 0xff) + (data[i] & 0xff)) >> 2);
        }
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, so writes by a caller change this source.
        return bitmapPixels;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Row y starts at offset y * width. The caller must pass a row of at least width bytes,
        // because none is allocated here.
        System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
        return row;
    }
}
