/*
 * Random int helpers scale Math.random(), which lies in [0,1), by a range width and truncate the
 * result; a string helper appends one such digit to the current time.
 */
package com.sina.sinavideo.core.v2.util.math;

public class VDRandom {
	
	public static int getRandomNum(int num, boolean max_included) {
		double randomkey = Math.random();
		// A width of num+1 gives 0..num inclusive and a width of num gives 0..num-1; for example,
		// num=10 excluded yields 0 to 9.
		int random =  (int) ((max_included ? num + 1 : num) * randomkey);
		return random;
	}
	
	public static int getRandomNum(int num) {
		return getRandomNum(num, true);
	}
	
	public static int getRandomNum(int min_num, int num) {
		return getRandomNum(min_num, num, true);
	}
	
	public static int getRandomNum(int min_num, int num, boolean min_max_included) {
		double randomkey = Math.random();
		// Exclusive mode trims both ends: min=2 and num=5 give a width of 2, so the result is 3 or
		// 4.
		int random = (int) (((!min_max_included ? num - 1: num) - (!min_max_included ? min_num + 1 : min_num) + 1) * randomkey) + (!min_max_included ? min_num + 1 : min_num);
		return random;
	}
	
	public static String getUniqueString() {
		long currentTime = System.currentTimeMillis();
		String uuid = String.valueOf(currentTime) + String.valueOf(VDRandom.getRandomNum(10, false));
		return uuid;
	}
}
