/*
 * Scales the printed size that matches a collage size label to a given display width, and returns
 * the scaled width and height.
 */
package com.dt.app.utils;

public class ImageMosaic {

	private static double proportion;

	/**
	 * 按拼接规格计算图片的宽和高
	 *
	 * @param size
	 *            拼接规格
	 * @return {宽, 高}
	 */
	public static double[] changePexl(int type, float width, String size) {
		double outWidth = 0;
		double outHeight = 0;
		switch (size) {
			case "17.5cm*17.5cm":
				// Each case sets proportion to a base value divided by width, and dividing by that
				// again gives constant times width over base. Example: "17.5cm*17.5cm" with width
				// 114 gives a proportion of 1, so 180.7 by 180.7; with width 228 it gives 361.4 by
				// 361.4.
				proportion = 114.0f / width;
				outWidth = 180.7 / proportion;
				outHeight = 180.7 / proportion;
				break;

			case "20cm*15cm":
				proportion = 130.0f / width;
				outWidth = 182 / proportion;
				outHeight = 117 / proportion;
				break;

			case "15cm*20cm":
				proportion = 130.0f / width;
				outWidth = 117 / proportion;
				outHeight = 182 / proportion;
				break;

			case "25cm*25cm":
				proportion = 162.5 / width;
				outWidth = 156 / proportion;
				outHeight = 156 / proportion;
				break;

			case "42cm*32cm":
				proportion = 273.0f / width;
				outWidth = 377 / proportion;
				outHeight = 260 / proportion;
				break;

			case "32cm*42cm":
				proportion = 273.0f / width;
				outWidth = 260 / proportion;
				outHeight = 377 / proportion;
				break;
		}
		LogUtils.e("========width==========" + outWidth);
		LogUtils.e("========height==========" + outHeight);
		double[] result = new double[2];
		result[0] = outWidth;
		result[1] = outHeight;
		return result;
	}
}
