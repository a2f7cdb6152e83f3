package com.brarara;

import android.util.Log;

import com.brarara.sdk.vo.Int;
import com.brarara.sdk.vo.Point;

/*******************************************************************************
 * 内容说明：人脸检测函数
 *******************************************************************************/
public class gyFaceFinder {
	/** 性别 **/
	public static int GENDER_FEMALE = 0;	/** 女 **/
	public static int GENDER_MALE = 1;	/** 男 **/

	/**
	 * Counts initFaceFinder calls so only the last finishFaceFinder releases the native module; it
	 * is a plain static int with no synchronization.
	 */
	public static int GY_FACE_FINDER_REF_COUNT = 0;

	public final native static int initialize(int maxFaceNum, int minFaceSize, int rollAngleRnage, int detectionInterval);
	public final native static int finalize(int faceFinderID);

	/**
	 * 初始化人脸检测模块
	 * @param maxFaceNum 检测到的人脸最大数
	 * @param minFaceSize 所检测到的人脸的最小尺寸
	 * @param rollAngleRnage 定义人脸的 roll 方向的搜索范围
	 * @param detectionInterval 两次人脸检测之间要求间隔的帧数
	 * @return hFaceFinder 模块初始化返回句柄
	 */
	public final static int initFaceFinder(int maxFaceNum, int minFaceSize, int rollAngleRnage, int detectionInterval) {
		// Incremented before the native call, so a failed initialize still counts as a reference.
		GY_FACE_FINDER_REF_COUNT++;
		return initialize(maxFaceNum, minFaceSize, rollAngleRnage, detectionInterval);
	}

	/**
	 * 注销人脸检测模块
	 * @param hFaceFinder 人脸检测模块的句柄
	 */
	public final static void finishFaceFinder(int hFaceFinder) {
		// At a count of 0 or 1 the count is reset to 0 and the handle is finalized; above that
		// only the count drops, so earlier handles passed here are never finalized.
		if (GY_FACE_FINDER_REF_COUNT < 2) {
			GY_FACE_FINDER_REF_COUNT = 0;
			finalize(hFaceFinder);
		} else {
			GY_FACE_FINDER_REF_COUNT--;
		}
	}

	/**
	 * 从图像中检测出人脸信息
	 * @param hFaceFinder : 人脸检测模块的句柄
	 * @param imageData : 用于人脸检测的图像数据
	 * @param totfaces : 检测到的人脸数目
	 * @return 检测结果代码
	 */
	public final native static int detect(int hFaceFinder, byte[] imageData, Int totfaces);

	/**
	 * Wraps the native detect for callers holding an int array; totfaces must have at least one
	 * element, and element 0 receives the face count after the native call returns.
	 */
	public static int detect(int hFaceFinder, byte[] imageData, int[] totfaces) {
		Int totfacesInt = new Int();

		int res = detect(hFaceFinder, imageData, totfacesInt);

		// Copied regardless of the result code, so on failure element 0 holds whatever the Int was
		// left at.
		totfaces[0] = totfacesInt.getIntValue();

		return res;
	}

	/**
	 * 获取人脸的特征属性（注：该函数要在 detect 函数后使用才能获得效果）
	 * @param hFaceFinder : 人脸检测模块的句柄
	 * @param faceIndex : 第几个人脸
	 * @param faceInfo : [输出参数]  人脸的特征属性数据
	 * @param featurePoints : 人脸特征点
	 * @return 结果代码
	 */
	public final native static int getFaceInfo(int hFaceFinder, int faceIndex, Int faceInfo, Point[] featurePoints);

	/**
	 * 获取人脸眨眼级别（注：该函数要在 detect 函数后使用才能获得效果）
	 * @param hFaceFinder : 人脸检测模块的句柄
	 * @param faceIndex : 第几个人脸
	 * @param level : [输出参数] 眨眼级别
	 * @return 结果代码
	 */
	public final native static int getBlinkLevel(int hFaceFinder, int faceIndex, Int level);

	/**
	 * 获取人脸微笑级别（注：该函数要在 detect 函数后使用才能获得效果）
	 * @param hFaceFinder : 人脸检测模块的句柄
	 * @param faceIndex : 第几个人脸
	 * @param level : [输出参数] 微笑级别
	 * @return 结果代码
	 */
	public final native static int getSmileLevel(int hFaceFinder, int faceIndex, Int level);

	/**
	 * 获取人脸年龄和性别（注：该函数要在 detect 函数后使用才能获得效果）
	 * @param hFaceFinder : 人脸检测模块的句柄
	 * @param faceIndex : 第几个人脸
	 * @param age : 年龄
	 * @param gender : 性别
	 * @return 结果代码
	 */
	public final native static int getAgeGender(int hFaceFinder, int faceIndex, Int age, Int gender);

	/**
	 * 获取人脸朝向级别（注：该函数要在 detect 函数后使用才能获得效果）
	 * @param hFaceFinder : 人脸检测模块的句柄
	 * @param faceIndex : 第几个人脸
	 * @param yaw : 水平旋转
	 * @param pitch : 垂直旋转
	 * @param roll : 顺时针旋转
	 * @return 结果代码
	 */
	public final native static int getFaceDirection(int hFaceFinder, int faceIndex, Int yaw, Int pitch, Int roll);

	/**
	 * 获取人脸面目信息（注：该函数要在 detect 函数后使用才能获得效果）
	 * @param hFaceFinder : 人脸检测模块的句柄
	 * @param faceIndex : 第几个人脸
	 * @param facialPartsBuffer : 面部各部位的坐标
	 * @return 结果代码
	 */
	public final native static int getFacialParts(int hFaceFinder, int faceIndex, Point[] facialPartsBuffer);

	/**
	 * 获取视线方向（注：该函数要在 detect 函数后使用才能获得效果）
	 * @param hFaceFinder : 人脸检测模块的句柄
	 * @param faceIndex : 第几个人脸
	 * @param g_x : 水平视线方向
	 * @param g_y : 垂直视线方向
	 * @return 结果代码
	 */
	public final native static int getGazeDirection(int hFaceFinder, int faceIndex, Int g_x, Int g_y);

	static {
		// A load failure is only logged, so the class still initializes and the first native call
		// then throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("brarara_face_jni");
			Log.d("gyFaceFinder", "successfully loaded");
		} catch (UnsatisfiedLinkError e) {
			// getMessage may be null, and Log.d with a null message throws.
			Log.d("gyFaceFinder", e.getMessage());

			Log.d("gyFaceFinder", "can't loadLibrary");
		}
	}
}
