package top.mivano.utils;

/**
 * 字节数组工具。多字节整数按大端（高位在前）排列，与计价器数据中 BCD 字段的高位在前一致。
 */
public class ByteArrayUtil {

	/**
	 * 字节数组转十六进制字符串，每字节两个字符
	 * 
	 * @param buf
	 * @param upperCase true 用大写字母 A-F，false 用小写
	 * @param separator 字节之间的分隔符，null 或 "" 表示不分隔
	 * @return
	 */
	public static String toHexString(byte[] buf, boolean upperCase, String separator) {
		if (buf == null) {
			return "";
		}
		String digits = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < buf.length; i++) {
			if (i > 0 && separator != null) {
				sb.append(separator);
			}
			sb.append(digits.charAt((buf[i] >> 4) & 0x0F));
			sb.append(digits.charAt(buf[i] & 0x0F));
		}
		return sb.toString();
	}

	/**
	 * 2字节（大端）转无符号整数 0..65535
	 * 
	 * @param buf
	 * @return
	 */
	public static int byte2short(byte[] buf) {
		return ((buf[0] & 0xFF) << 8) | (buf[1] & 0xFF);
	}

	/**
	 * 4字节（大端）转整数
	 * 
	 * @param buf
	 * @return
	 */
	public static int byte2int(byte[] buf) {
		return ((buf[0] & 0xFF) << 24) | ((buf[1] & 0xFF) << 16)
				| ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
	}

	/**
	 * 整数转4字节（大端）
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] int2byte(int value) {
		byte[] result = new byte[4];
		result[0] = (byte) (value >> 24);
		result[1] = (byte) (value >> 16);
		result[2] = (byte) (value >> 8);
		result[3] = (byte) value;
		return result;
	}

	/**
	 * 十六进制字符串转字节数组，大小写均可；奇数长度时前面补0。
	 * null 或空串返回 null，含非十六进制字符时抛出 NumberFormatException。
	 * 
	 * @param hex
	 * @return
	 */
	public static byte[] parseHexStringToByteArr(String hex) {
		if (hex == null || hex.length() == 0) {
			return null;
		}
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}
}
