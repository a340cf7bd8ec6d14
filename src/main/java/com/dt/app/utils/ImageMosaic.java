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
		// An unlisted or differently spelled size returns {0, 0}. Each case scales fixed values by
		// width. For "20cm*15cm" with width 260, proportion is 0.5, giving {364, 234}. The
		// proportion field is shared static state.
		double b_1 = 0;
		double b_2 = 0;
		switch (size) {
			case "17.5cm*17.5cm":
				proportion = 114.0f / width;
				b_1 = 180.7 / proportion;
				b_2 = 180.7 / proportion;
				break;

			case "20cm*15cm":
				proportion = 130.0f / width;
				b_1 = 182 / proportion;
				b_2 = 117 / proportion;
				break;

			case "15cm*20cm":
				proportion = 130.0f / width;
				b_1 = 117 / proportion;
				b_2 = 182 / proportion;
				break;

			case "25cm*25cm":
				proportion = 162.5 / width;
				b_1 = 156 / proportion;
				b_2 = 156 / proportion;
				break;

			case "42cm*32cm":
				proportion = 273.0f / width;
				b_1 = 377 / proportion;
				b_2 = 260 / proportion;
				break;

			case "32cm*42cm":
				proportion = 273.0f / width;
				b_1 = 260 / proportion;
				b_2 = 377 / proportion;
				break;
		}
		LogUtils.e("========width==========" + b_1);
		LogUtils.e("========height==========" + b_2);
		double[] result = new double[2];
		result[0] = b_1;
		result[1] = b_2;
		return result;
	}
}
