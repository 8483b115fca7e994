package com.garbevia.ema.utils;

import java.util.Random;
import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 手机键盘数字对应的字母, 下标为数字; 0、1没有字母 */
	private static final String[] DIGIT_LETTERS = { "", "", "abc", "def",
			"ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };

	private static final Random RANDOM = new Random();

	/** 当前登录的EMA服务器地址 */
	public static String EMAHOSTADDRESS = "";

	/**
	 * 生成随机UUID
	 */
	public static String newRandomUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 数字对应的手机键盘字母, 0、1返回空数组, 其它数字返回null
	 */
	public static char[] digit2Char(Integer digit) {
		if (digit == null || digit < 0 || digit >= DIGIT_LETTERS.length) {
			return null;
		}
		return DIGIT_LETTERS[digit].toCharArray();
	}

	/**
	 * "时:分" 格式化为两位数字的 "HH:MM", 例如 "7:5" 为 "07:05"; 其它格式原样返回
	 */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		String[] parts = time.split(":");
		if (parts.length != 2) {
			return time;
		}
		try {
			return String.format("%02d:%02d", Integer.parseInt(parts[0].trim()),
					Integer.parseInt(parts[1].trim()));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/**
	 * 随机动画类型, 取值 1 至 AnimationUtils.ANIMATION_TYPE_COUNT
	 */
	public static int getRandomAnimationType() {
		return 1 + RANDOM.nextInt(AnimationUtils.ANIMATION_TYPE_COUNT);
	}

	public static void setEMAHOSTADDRESS(String address) {
		EMAHOSTADDRESS = address;
	}
}
