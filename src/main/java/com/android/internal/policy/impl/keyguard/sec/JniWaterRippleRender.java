/*
 * Exposes static native entry points of the WaterRipple library for a ripple and ink effect that
 * works on Bitmaps, float mesh and height arrays, touches and draw parameters. Every member is
 * native, so the Java class holds no state and all the work is done in native code.
 */
package com.android.internal.policy.impl.keyguard.sec;

import android.graphics.Bitmap;

public class JniWaterRippleRender {
    public static native void clearInkValue();

    public static native int getClearInkValue();

    public static native void initWaters(float[] vertices, short[] indices, int meshCount, int waterH, int waterW, int meshRows, int meshCols);

    public static native int move(float[] heightCur, float[] heightPrev, int left, int top, int right, int bottom, int texW, int texH, boolean z, float damping, float f3);

    public static native void onDraw(float[] vertices, float[] normals, short[] indices, int vertexCount, int normalCount, int indexCount, float[] mvpMatrix, int waterW, int waterH, int halfTexW, int halfTexH, float lightA, float lightB, float lightC, float lightD, float red, float green, float blue, int i8, float hoverAlpha, float hoverSize, float hoverSizeLimit);

    public static native void onInitInkGPU(boolean ink, boolean light);

    public static native void onInitInkSetting(int width, int height);

    public static native void onInitInkTextures();

    public static native void onTouch(int x, int y, int action, float pressure);

    public static native void ripple(float[] heights, int waterW, int waterH, int texW, int texH, float y, float x, float intensity);

    public static native void transferBitmapFunc1(Bitmap bitmap);

    public static native void transferBitmapFunc2(Bitmap bitmap);

    static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method can be called; if it cannot be found, UnsatisfiedLinkError is thrown.
        System.loadLibrary("WaterRipple");
    }
}
