package com.welvotia.utils.encode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonStrUtil {
	private CommonStrUtil() {
	}

	/**
	 * 
	 * @static_function randomNumber
	 * @modify_content 生成一组不重复的随机数
	 * @param count
	 *            生成的个数
	 * @param number
	 *            顺序1~number的随机数组
	 * @return 生成的随机数数组
	 */
	public static int[] randomNumber(int count, int number) {
		// Picks count distinct values from 1..number by a partial Fisher-Yates shuffle. count must
		// not exceed number, or keys[n - 1] is read at index -1 once n reaches 0.
		int k = count;
		int n = number;
		// 创建1-n的有序数字序号数组
		int[] keys = new int[n];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = i + 1;
		}
		int[] result = new int[k];
		// 无重复随机数：随机产生一个k数范围内的数字,
		// 例如：有序数组{1,2}，若随机产生下标1，
		// 即数字2，则结果数组{2,};已经生成的数字不放回中，
		// 并且这个数由数组最后一个数取代，减小随机的给范围
		for (int i = 0; i < result.length; i++) {
			int r = (int) (Math.random() * n);
			result[i] = keys[r];
			// Moving the last live value into the used slot keeps each value drawable once. With
			// number=5, r=1 takes 2, keys becomes {1,5,3,4} and n drops to 4.
			keys[r] = keys[n - 1];
			n--;
		}
		return result;
	}

	/**
	 * 
	 * @static_function getEvenStr
	 * @modify_content 从指定的字符串中每隔3个字符取一个字符的方法，返回16位以内的字符串
	 * @param phoneidstr
	 *            原字符串
	 * @return 截取操作后的新字符串
	 */
	public static String getEvenStr(String phoneidstr) {
		String newstr = null;
		try {
			newstr = new String();
			int temp = phoneidstr.length();
			// Takes indices 0, 3, 6 and so on, stopping at 16 chars: "abcdefg" gives "adg". Null
			// input is caught and returns null.
			for (int i = 0; (i <= temp - 1) && (newstr.length() < 16); i += 3) {
				newstr += phoneidstr.charAt(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			newstr = null;
		}
		return newstr;
	}

	/**
	 * 
	 * @static_function getInvertedStr
	 * @modify_content 从最后一个开始到指定字符串的第一个结束获取新字符串
	 * @param phoneidstr
	 *            原字符串
	 * @return 截取操作后的新字符串
	 */
	public static String getInvertedStr(String phoneidstr) {
		String newstr = null;
		try {
			newstr = new String();
			int temp = phoneidstr.length();
			// Builds the reverse: "abc" gives "cba". Null input returns null.
			for (int i = 0; i < temp; i++) {
				newstr += phoneidstr.charAt(temp - 1 - i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			newstr = null;
		}
		return newstr;
	}

	/**
	 * 
	 * @static_function validInput
	 * @modify_content 根据所给表达式匹配指定数据串
	 * @param inputData
	 *            输入的数据串
	 * @param regStr
	 *            匹配表达式
	 * @return true:匹配成功;false:匹配失败
	 */
	public static boolean validInput(String inputData, String regStr) {
		boolean res = false;
		try {
			Pattern pattern = Pattern.compile(regStr);
			Matcher matcher = pattern.matcher(inputData);
			// The whole string must match, not just a part. Regex syntax errors and null arguments
			// reach the caller as exceptions.
			res = matcher.matches();
		} finally {
		}
		return res;
	}

}
