/*
 * Holds editable taxi-meter fare settings with default values and renders them as a labelled,
 * human-readable multi-line summary.
 */
package top.mivano.meter;

import java.text.DecimalFormat;

public class MeterParam
{
	public float	OverUnit	= 2.3f;		// 超出一般里程的超出部分单价，元/公里
	public float	LParam		= 12.0f;	// 低速折算时速,公里/小时
	public float	LMile		= 0.38f;	// 低速每分钟折算为行驶里程数，公里/分钟
	public int		HourStart	= 6;		// 时段开始时间，点
	public int		HourEnd		= 23;		// 时段结束时间，点
	public float	PExt		= 0.0f;		// 附加费,元
	public float	PCall		= 0.0f;		// 电召费,元
	public float	Discount	= 1.0f;		// 打折
	public float	PStart		= 9.0f;		// 起步价，元
	public float	NormalUnit	= 1.3f;		// 普通里程的单价，元/公里
	public float	OverMile	= 12.0f;	// 超出的公里数值
	public int		NormalMile	= 0;		// 起步里程，公里

	/**
	 * Joins eleven labelled lines with newlines, the last without a trailing one.
	 */
	@Override
	public String toString()
	{
		String sFormat1 = "0.0";
		// The "0.0" pattern keeps one fractional digit, so NormalMile 0 prints as 0.0 and LMile
		// 0.38 rounds to 0.4.
		DecimalFormat nf = new DecimalFormat(sFormat1);
		// Hours are printed unformatted, giving 6~23 with the defaults.
		String s1 = "时段 : " + String.valueOf(HourStart) + "~" + String.valueOf(HourEnd) + "\n";
		String s2 = "起步价 : " + nf.format(PStart) + " 元\n";
		String s3 = "起步里程 : " + nf.format(NormalMile) + " 公里\n";
		String s4 = "单价 : " + nf.format(NormalUnit) + " 元/公里\n";
		String s5 = "远距离阀值 : " + nf.format(OverMile) + " 公里\n";
		String s6 = "远距单价 : " + nf.format(OverUnit) + " 元/公里\n";
		String s7 = "低速阀值 : " + nf.format(LParam) + " 公里/小时\n";
		String s8 = "低速时间折算里程 : " + nf.format(LMile) + " 公里/分钟\n";
		String s9 = "附加费 : " + nf.format(PExt) + " 元\n";
		String s10 = "电召费 : " + nf.format(PCall) + " 元\n";
		// Discount is a fraction scaled to a percent without the formatter, so the default 1.0
		// prints as 100.0%.
		String s11 = "打折 : " + String.valueOf(Discount * 100) + "%";
		return s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10 + s11;
	}
}
