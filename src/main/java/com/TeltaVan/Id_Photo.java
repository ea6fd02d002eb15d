/*
 * Loads a native image-processing library and declares the Java entry points it implements,
 * covering face location, environment checks, beautifying, area adjustment, shoulder checks and
 * segmentation. loadNativeLibrary must succeed before any native method is called, or the call
 * fails with UnsatisfiedLinkError. The two static flags record how the load went.
 */
package com.TeltaVan;

import android.content.Context;
import android.graphics.Bitmap;

import com.cymezo.idpicture.util.ErrorHandler;

public class Id_Photo {

    public static boolean libraryLoaded = false;
    /**
     * Starts true, so it reads as available until a load attempt fails.
     */
    public static boolean nativeAvailable = true;

    public static void loadNativeLibrary() {
        try {
            System.loadLibrary("LQ_IdPicture");
            libraryLoaded = true;
            nativeAvailable = true;
        } catch (Throwable throwable) {
            ErrorHandler.handle(throwable);
            nativeAvailable = false;
        }
    }

    // 初始化
    public native void LQ_Init(Context context);

    // 释放内存
    public native void LQ_Free();

    // 检测图片中人脸位置
    public native int LQ_Face_Loc(Bitmap bitmap);

    // 环境检测
    public native int[] LQ_Judge_Env();

    // 设置图片
    public native void LQ_SetImage(Bitmap bitmap);

    // 设置美化图像参数
    public native void LQ_SetParam(int grade, int spline_param, double whiten, double ruddy, double exposure, double contrast,
                                   double sharpen, double sharp_thr, double sigma, double color_cast1, double color_cast2, double color_cast3);

    // 美化图像
    public native void LQ_Beautity(Bitmap bitmap,double smooth, double whiten, double ruddy, double exposure, double contrast, double sharpen);

    public native int[] LQ_AdjustArea(Bitmap bitmap, int height, int kind);

    // 两张人脸时调整区域
    public native int[] LQ_AdjustAreaMrg(Bitmap bitmap, int height, int kind);

    // 肩膀检测
    public native boolean[] LQ_IsShoulderOK(int rightX, int rightY,Bitmap bitmap, int leftX, int leftY);

    // 抠图
    public native void LQ_Segment(Bitmap bitmap);

    public native int[] LQ_GetArea();

    public native int[] LQ_GetDstArea();
}
