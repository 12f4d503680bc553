/*
 * Fixes a string to len characters, left-padding with '0' or dropping the leftmost characters:
 * ("7", 3) gives "007" and ("12345", 3) gives "345".
 */
package top.mivano.utils;

public class PublicFunctions {

	/**
	 * 将字符串定为 len 位：不足时左补0，超出时去掉左边多出的位（保留低位）
	 * 
	 * @param str
	 * @param len
	 * @return
	 */
	public static String setStrLenL(String str, int len) {
		if (str == null) {
			str = "";
		}
		if (str.length() > len) {
			return str.substring(str.length() - len);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = str.length(); i < len; i++) {
			sb.append('0');
		}
		return sb.append(str).toString();
	}
}
