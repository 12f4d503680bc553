/*
 * Decodes raw trip records from several taxi meter models into one set of public fields, stores
 * and reloads those fields as rows of an OperationData table through SQL text, and packs them into
 * outgoing byte packets. Each decodeFrom method takes one meter's byte frame and renders it once
 * as hex text. It then slices digits out of that text, or reads bytes at fixed offsets, and
 * assigns MeterType last so that a failed parse leaves it at METER_TYPE_UNKNOW. The static SQL
 * builders share the OperationID, CurrSendInx, MaxSendInx and arg1 columns: rows are inserted with
 * arg1 0, selected while unsent and under their send limit, counted per send, and set to 1 by
 * makeRspSeq. findFirst55AA and findSecond55AA locate 0x55 0xAA markers in a receive buffer.
 */
package top.mivano.meter;

import android.database.Cursor;
import android.text.format.Time;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import top.mivano.utils.ByteArrayUtil;
import top.mivano.utils.PublicFunctions;

/**
 * Instances are mutable records: one decode call fills the fields, and the encoders and makeSql
 * read them back.
 */
public class TaxiMeter {

	private static final String log_tag = TaxiMeter.class.getName();

	/**
	 * 计价器的类型
	 */
	// 902ZS
	public final static int METER_TYPE_ZS = 3;
	// 905T
	public final static int METER_TYPE_905 = 0;
	// APL
	public final static int METER_TYPE_APL = 1;
	// APL南京
	public final static int METER_TYPE_APL_NJ = 2;
	// 通晨梁表
	public final static int METER_TYPE_LIANGBIAO = 4;
	// 不支持的计价器
	public final static int METER_TYPE_UNKNOW = 255;
	
	/**
	 * 出租车运营状态
	 */
	// 运营的
	public final static int OPERATING_STATE = 1;
	// 停运的
	public final static int OUTAGE_STATE = 0;
	// 未确定的
	public final static int UNKNOW_STATE = 255;
	
	/**
	 * 出租车载客状态
	 */
	// 空车状态，没有乘客
	public final static int EMPTY_STATE = 0;
	// 载客状态，有乘客
	public final static int LOAD_STATE = OPERATING_STATE;
	
	/**
	 * 运营数据字段
	 */
	public int MeterType = UNKNOW_STATE; // 计价器的型号
	/**
	 * Row key used by makeRspSeq, makeEvaluationSql and makeSendCountSql; no decoder sets it, and
	 * encodeOperatingData narrows it to int.
	 */
	public long OperationID = 0; // 运营ID
	/**
	 * Pickup and drop-off coordinates in degrees; encodeOperatingData multiplies each by 600000
	 * and truncates the result to a 4-byte int.
	 */
	public double Lat1 = 0; // 上车点纬度
	public double Lng1 = 0; // 上车点经度
	public double Lat2 = 0; // 下车点纬度
	public double Lng2 = 0; // 下车点经度
	public int OnCallId = 0; // OnCall业务ID
	public int Evaluation = 0; // 服务评价
	public int CurrSendInx = 0; // 已发送次数
	/**
	 * Defaults to 255, the same value makeSql writes for MaxSendInx whatever this field holds, and
	 * the bound the unsent-row query compares CurrSendInx against.
	 */
	public int MaxSendInx = UNKNOW_STATE; // 最大发送次数
	public String PlateNumber = ""; // 车牌号（6D）
	public String BusinessCertificate = ""; // 经营许可证号（16D）
	public String QualificationCertificate = ""; // 从业资格证号（19D）
	/**
	 * Epoch seconds, not milliseconds: decoders divide toMillis by 1000, and encodeOperatingData
	 * multiplies back by 1000 before formatting.
	 */
	public long GetOnDt = 0; // 上车时间(DT)
	public long GetOffDt = 0; // 下车时间(DT)
	/**
	 * Decoders build these values from digit text with one decimal place, e.g. "00123" + "." + "4"
	 * gives 123.4; only the 902ZS total uses two.
	 */
	public float Mileage = 0; // 里程（D.D）
	public float EmptyMileage = 0; // 空驶里程（D.D）
	public float ExtraCharge = 0; // 额外费用（D.D）
	/**
	 * Whole minutes; the 905T and 902ZS decoders compute hours times 60 plus minutes, e.g. "0115"
	 * gives 75.
	 */
	public int WaittingTime = 0; // 等待时间（D分钟）
	public float Sum = 0; // 总价（D.D）
	public int OperationInx = 0; // 运营流水号
	/**
	 * 0 for cash, 9 when card data is present, or the raw type byte for 905T; the APL Nanjing
	 * decoder also ORs in 0x80 for carpooling.
	 */
	public int TransactionType = 0; // 刷卡状态
	/**
	 * Hex text of the card bytes; encodeOperatingData parses it back and appends the bytes after
	 * the 96-byte header.
	 */
	public String CardData = ""; // 卡数据
	
	/**
	 * 自定义辅助字段
	 */
	public int OperationState = OUTAGE_STATE; // 运营状态，运营or停运
	public int LoadState = EMPTY_STATE; // 载客状态，载客or空车
	public int CarpoolingState = UNKNOW_STATE; // 是否拼车
	/**
	 * Only decodeFromAplNJ assigns this, from bit 0x80 of byte 33.
	 */
	public boolean IsCarpooling = false; // 是否有拼车
	
	/**
	 * 计价器数据解码，将apl南京的计价器的数据
	 * 
	 * @param buf
	 */
	public void decodeFromAplNJ(byte[] buf) {

		// Any out-of-range index or non-decimal digit text throws into the catch; fields assigned
		// before the failure keep their new values.
		try {
			
			// Offsets into strHex below are character positions in the hex text, while offsets
			// into buf are byte positions; the method uses both.
			String strHex = ByteArrayUtil.toHexString(buf, false, "");
			
			Time t1 = new Time(); // 上车时间
			Time t2 = new Time(); // 下车时间

			// 记录编号
			byte[] tmp = new byte[2];
			// Record number from bytes 3 and 4.
			System.arraycopy(buf, 3, tmp, 0, tmp.length);
			this.OperationInx = ByteArrayUtil.byte2short(tmp);

			// 出租车牌号
			this.PlateNumber = "";
			tmp = new byte[6];
			System.arraycopy(buf, 5, tmp, 0, tmp.length);
			// Six plate bytes from offset 5 decoded as GBK, where a Chinese character takes two
			// bytes.
			this.PlateNumber = new String(tmp, "GBK");

			// 日期和时间
			String yyMMdd = strHex.substring(32, 40);
			// Date and times are read as decimal digits from the hex text: yyMMdd holds eight
			// digits sliced as year (4), month (2) and day (2), and the time string holds pickup
			// HHmm followed by drop-off HHmm.
			String timeHHmmMMss = strHex.substring(40, 48);
			
			// 上车时间
			String time = timeHHmmMMss.substring(0, 2) + ":"
					+ timeHHmmMMss.substring(2, 4);
			// Time.set takes second, minute, hour, day, month and year; month is zero-based, hence
			// the minus one. For "08301015", pickup is 08:30 and drop-off 10:15, both at second 0.
			t1.set(0, Integer.valueOf(timeHHmmMMss.substring(2, 4)),
					Integer.valueOf(timeHHmmMMss.substring(0, 2)),
					Integer.valueOf(yyMMdd.substring(6, 8)),
					Integer.valueOf(yyMMdd.substring(4, 6)) - 1,
					Integer.valueOf(yyMMdd.substring(0, 4)));
			// Stored as epoch seconds computed in the device's default time zone.
			this.GetOnDt = t1.toMillis(false) / 1000;

			// 下车时间
			time = time + "~" + timeHHmmMMss.substring(4, 6) + ":"
					+ timeHHmmMMss.substring(6, 8);
			t2.set(0, Integer.valueOf(timeHHmmMMss.substring(6, 8)),
					Integer.valueOf(timeHHmmMMss.substring(4, 6)),
					Integer.valueOf(yyMMdd.substring(6, 8)),
					Integer.valueOf(yyMMdd.substring(4, 6)) - 1,
					Integer.valueOf(yyMMdd.substring(0, 4)));
			this.GetOffDt = t2.toMillis(false) / 1000;
			
			// Only clock times are stored, so a drop-off earlier than pickup, e.g. 23:50 to 00:10,
			// is taken as falling on the next day.
			if (t2.before(t1)) {
				t2.monthDay++; // 跨天运营的情形，t2是第二天的
				this.GetOffDt = t2.toMillis(false) / 1000;
			}

			String patter = "0.0";
			String patter2 = "0.00";
			DecimalFormat df = new DecimalFormat(patter);
			DecimalFormat df2 = new DecimalFormat(patter2);
			
			// 里程
			this.Mileage = Float.parseFloat(strHex.substring(56, 61) + "."
					+ strHex.substring(61, 62));

			// 空驶里程
			this.EmptyMileage = Float.parseFloat(strHex.substring(62, 65) + "."
					+ strHex.substring(65, 66));
			
			// 附加费用，最高位为拼车标志
			int fuJia = (buf[33] & 0xFF);
			// Bit 0x80 of byte 33 is the carpool flag and the low seven bits are the surcharge in
			// tenths: 0x8F clears to 0x0F = 15, giving 1.5, which is then added into Sum.
			if((fuJia & 0x80) > 0){
				fuJia = fuJia ^ 0x80;
			}
			this.ExtraCharge = fuJia/10.0F;
			// 是否拼车
			if((buf[33] & 0x80) > 0){
				this.IsCarpooling = true;
			} else {
				this.IsCarpooling = false;
			}
			
			// 乘车合计
			this.Sum = Float.parseFloat(strHex.substring(68, 73) + "."
					+ strHex.substring(73, 74)) + this.ExtraCharge; // +附加费用

			// 刷卡
			boolean isXianJing = true;
			// Bytes 37 to 42 all zero means a cash trip; any non-zero byte there means card data
			// follows.
			for (int i = 37; i < 43; i++) {
				if (buf[i] != 0) {
					isXianJing = false;
					break;
				}
			}

			// 0 现金交易
			// 1 磁卡刷卡
			// 2 代金卡
			// 3 记名卡
			// 4 IC卡刷卡
			// 5 IC卡签单
			// 6 非现金交易-预留
			// 7 中心计费完整数据 ：
			// 包括图片传输状态
			// （图片信息包括乘客图片、车外监控图片、车内监控图片）、
			// 单次刷卡数据传输状态、语音传输状态、调度信息传输状态、
			// 累计乘次传输状态、车外视频传输状态、车内视频传输状态、
			// 行车记录仪数据传输状态、车载诊断数据传输状态
			// 8 预留
			// 9 刷卡明细+车载统计
			// 10 卡务流水，黑白名单、卡违章和补登消费数据
			if (!isXianJing) {
				tmp = new byte[30];
				// Thirty bytes from offset 37 become CardData, so buf must hold at least 67 bytes,
				// or the copy throws and the record is marked unknown.
				System.arraycopy(buf, 37, tmp, 0, tmp.length);
				this.CardData = ByteArrayUtil.toHexString(tmp, false, null);
				this.TransactionType = 9;
			} else {
				this.TransactionType = 0;
			}
			
			if(this.IsCarpooling) {
				// Carpooling sets the high bit on top of the type, so 9 becomes 137 and 0 becomes
				// 128.
				this.TransactionType |= 0x80;
			}
			
			// Set last, so MeterType names the type only when the whole record parsed.
			this.MeterType = METER_TYPE_APL_NJ;
			
		} catch (Exception e) {
			this.MeterType = METER_TYPE_UNKNOW; // a record that fails to parse is marked unknown
			e.printStackTrace();
		}
	}
	
	/**
	 * 计价器数据解码，将盘锦通晨梁表数据
	 * 
	 * @param buf
	 */
	public void decodeFromTCLB(byte[] buf) {

		// Follows the same steps as decodeFromAplNJ with shifted offsets; the plate and surcharge
		// are not read, so PlateNumber keeps its previous value, ExtraCharge is forced to 0 and
		// IsCarpooling is untouched.
		try {
			
			String strHex = ByteArrayUtil.toHexString(buf, false, "");
			
			Time t1 = new Time(); // 上车时间
			Time t2 = new Time(); // 下车时间

			// 记录编号
			byte[] tmp = new byte[2];
			System.arraycopy(buf, 3, tmp, 0, tmp.length);
			this.OperationInx = ByteArrayUtil.byte2short(tmp);

			// 车牌号码普通车，无车牌

			// 日期和时间
			String yyMMdd = strHex.substring(20, 28);
			// Date digits sit at hex-text characters 20 to 27, and the pickup and drop-off HHmm
			// pairs at 28 to 35.
			String timeHHmmMMss = strHex.substring(28, 36);
			
			// 上车时间
			String time = timeHHmmMMss.substring(0, 2) + ":"
					+ timeHHmmMMss.substring(2, 4);
			t1.set(0, Integer.valueOf(timeHHmmMMss.substring(2, 4)),
					Integer.valueOf(timeHHmmMMss.substring(0, 2)),
					Integer.valueOf(yyMMdd.substring(6, 8)),
					Integer.valueOf(yyMMdd.substring(4, 6)) - 1,
					Integer.valueOf(yyMMdd.substring(0, 4)));
			this.GetOnDt = t1.toMillis(false) / 1000;

			// 下车时间
			time = time + "~" + timeHHmmMMss.substring(4, 6) + ":"
					+ timeHHmmMMss.substring(6, 8);
			t2.set(0, Integer.valueOf(timeHHmmMMss.substring(6, 8)),
					Integer.valueOf(timeHHmmMMss.substring(4, 6)),
					Integer.valueOf(yyMMdd.substring(6, 8)),
					Integer.valueOf(yyMMdd.substring(4, 6)) - 1,
					Integer.valueOf(yyMMdd.substring(0, 4)));
			this.GetOffDt = t2.toMillis(false) / 1000;
			
			// Same next-day rule as the other decoders.
			if (t2.before(t1)) {
				t2.monthDay++; // 跨天运营的情形，t2是第二天的
				this.GetOffDt = t2.toMillis(false) / 1000;
			}

			String patter = "0.0";
			String patter2 = "0.00";
			DecimalFormat df = new DecimalFormat(patter);
			DecimalFormat df2 = new DecimalFormat(patter2);
			
			// 里程
			this.Mileage = Float.parseFloat(strHex.substring(44, 49) + "."
					+ strHex.substring(49, 50));

			// 空驶里程
			this.EmptyMileage = Float.parseFloat(strHex.substring(50, 53) + "."
					+ strHex.substring(53, 54));
			
			// 附加费用
			this.ExtraCharge = 0.0F;
			
			// 乘车合计
			this.Sum = Float.parseFloat(strHex.substring(56, 61) + "."
					+ strHex.substring(61, 62)) + this.ExtraCharge; // +附加费用

			// 刷卡
			boolean isXianJing = true;
			// Cash is signalled by 0xFF in every byte from 31 through length minus 3, with the
			// final two bytes excluded; with 33 bytes or fewer the loop runs zero times and the
			// trip counts as cash.
			for (int i = 31; i < buf.length - 2; i++) {
				if (buf[i] != (byte)0xFF) {
					isXianJing = false;
					break;
				}
			}

			if (!isXianJing) {
				// CardData takes 31 bytes starting at byte 28, so a card record needs at least 59
				// bytes or the copy throws.
				tmp = new byte[31];
				System.arraycopy(buf, 28, tmp, 0, tmp.length);
				this.CardData = ByteArrayUtil.toHexString(tmp, false, null);
				this.TransactionType = 9;
			} else {
				this.TransactionType = 0;
			}
			
			this.MeterType = METER_TYPE_LIANGBIAO;
			
		} catch (Exception e) {
			this.MeterType = METER_TYPE_UNKNOW; // a record that fails to parse is marked unknown
			e.printStackTrace();
		}
	}
	
	/**
	 * 计价器数据解码，将广州905T的数据解码
	 * 
	 * @param buf
	 */
	public void decodeFrom905(byte[] buf) {

		try {
			
			// index starts at the plate's byte offset 8 and is then reused as a hex-text position,
			// so its later values are character offsets.
			int index = 8;
			
			String strHex = ByteArrayUtil.toHexString(buf, false, "");
			
			Time t1 = new Time(); // 上车时间
			Time t2 = new Time(); // 下车时间

			// 记录编号
			byte[] tmp = new byte[4];
			// Record number is four bytes at offset 69, read as an int rather than a short as in
			// the other decoders.
			System.arraycopy(buf, 69, tmp, 0, tmp.length);
			this.OperationInx = ByteArrayUtil.byte2int(tmp);

			// 出租车牌号
			this.PlateNumber = "";
			tmp = new byte[6];
			System.arraycopy(buf, index, tmp, 0, tmp.length);
			this.PlateNumber = new String(tmp, "GBK");

			// 日期和时间（十六进制字符串中的位置）
			index += 90;
			// index is now 98: six date digits, then eight time digits at 104 to 111.
			String yyMMdd = strHex.substring(index, index + 6);
			// A "20" prefix widens the two-digit year to four digits so the same year, month and
			// day slicing as the other decoders applies.
			yyMMdd = "20" + yyMMdd;
			String timeHHmmMMss = strHex.substring(index + 6, index + 14);
			
			// 上车时间
			String time = timeHHmmMMss.substring(0, 2) + ":"
					+ timeHHmmMMss.substring(2, 4);
			t1.set(0, Integer.valueOf(timeHHmmMMss.substring(2, 4)),
					Integer.valueOf(timeHHmmMMss.substring(0, 2)),
					Integer.valueOf(yyMMdd.substring(6, 8)),
					Integer.valueOf(yyMMdd.substring(4, 6)) - 1,
					Integer.valueOf(yyMMdd.substring(0, 4)));
			this.GetOnDt = t1.toMillis(false) / 1000;

			// 下车时间
			time = time + "~" + timeHHmmMMss.substring(4, 6) + ":"
					+ timeHHmmMMss.substring(6, 8);
			t2.set(0, Integer.valueOf(timeHHmmMMss.substring(6, 8)),
					Integer.valueOf(timeHHmmMMss.substring(4, 6)),
					Integer.valueOf(yyMMdd.substring(6, 8)),
					Integer.valueOf(yyMMdd.substring(4, 6)) - 1,
					Integer.valueOf(yyMMdd.substring(0, 4)));
			this.GetOffDt = t2.toMillis(false) / 1000;
			
			if (t2.before(t1)) {
				t2.monthDay++; // 跨天运营的情形，t2是第二天的
				this.GetOffDt = t2.toMillis(false) / 1000;
			}

			// 等待时间
			index += 30;
			// index is 128 here: hours at 128 and 129, minutes at 130 and 131.
			String hh = strHex.substring(index, index + 2);
			int h = (Integer.parseInt(hh)) * 60;
			String mm = strHex.substring(index + 2, index + 4);
			int m = Integer.parseInt(mm);
			this.WaittingTime = (h + m);

			String patter = "0.0";
			String patter2 = "0.00";
			DecimalFormat df = new DecimalFormat(patter);
			DecimalFormat df2 = new DecimalFormat(patter2);
			
			// 里程
			index = 90;
			// index was reset to 90 rather than advanced, so the following fields read fixed
			// positions: mileage 112 to 117, empty mileage 118 to 121, extra charges 122 to 127
			// and total 132 to 137. Unlike the APL Nanjing and TCLB decoders, Sum is kept as read,
			// without adding ExtraCharge.
			this.Mileage = Float.parseFloat(strHex.substring(index + 22,
					index + 27)
					+ "." + strHex.substring(index + 27, index + 28));

			// 空驶里程
			this.EmptyMileage = Float.parseFloat(strHex.substring(index + 28,
					index + 31)
					+ "." + strHex.substring(index + 31, index + 32));

			// 乘车合计
			this.Sum = Float.parseFloat(strHex.substring(index + 42, index + 47)
					+ "." + strHex.substring(index + 47, index + 48));

			// 其它费用合计
			this.ExtraCharge = Float.parseFloat(strHex.substring(index + 32, index + 37)
					+ "." + strHex.substring(index + 37, index + 38));

			// 刷卡
			boolean isXianJing = (buf[73] == 0);

			// 0 现金交易
			// 1 磁卡刷卡
			// 2 代金卡
			// 3 记名卡
			// 4 IC卡刷卡
			// 5 IC卡签单
			// 6 非现金交易-预留
			// 7 中心计费完整数据 ：
			// 包括图片传输状态
			// （图片信息包括乘客图片、车外监控图片、车内监控图片）、
			// 单次刷卡数据传输状态、语音传输状态、调度信息传输状态、
			// 累计乘次传输状态、车外视频传输状态、车内视频传输状态、
			// 行车记录仪数据传输状态、车载诊断数据传输状态
			// 8 预留
			// 9 刷卡明细+车载统计
			// 10 卡务流水，黑白名单、卡违章和补登消费数据
			if (!isXianJing) {
				// Card bytes run from offset 74 and stop 3 bytes before the end, length minus 77
				// in all, e.g. a 100-byte buffer gives 23 bytes covering 74 to 96; at 77 bytes or
				// fewer CardData is left unchanged.
				if(buf.length > 77) {
					tmp = new byte[buf.length - 10 - 1 - 66];
					System.arraycopy(buf, 74, tmp, 0, tmp.length);
					this.CardData = ByteArrayUtil.toHexString(tmp, false, null);
				}
				// The type byte is masked to 0 through 255 so values above 127 don't turn
				// negative.
				this.TransactionType = (buf[73] & 0xFF);
			} else {
				this.TransactionType = 0;
			}
			
			this.MeterType = METER_TYPE_905;
			
		} catch (Exception e) {
			this.MeterType = METER_TYPE_UNKNOW; // a record that fails to parse is marked unknown
			e.printStackTrace();
		}
	}

	/**
	 * 902ZS计价器数据解码
	 * 
	 * @param buf
	 */
	public void decodeFromZhengShang(byte[] buf) {

		// 902ZS records carry no record number or card data, so OperationInx and TransactionType
		// are always 0 and CardData is left unchanged.
		try {
			
			String strHex = ByteArrayUtil.toHexString(buf, false, "");
			
			Time t1 = new Time(); // 上车时间
			Time t2 = new Time(); // 下车时间

			// 记录编号
			this.OperationInx = 0;

			// 出租车牌号
			this.PlateNumber = "";
			byte[] tmp = new byte[6];
			// Plate bytes 6 to 11 decoded as GBK.
			System.arraycopy(buf, 6, tmp, 0, tmp.length);
			this.PlateNumber = new String(tmp, "GBK");

			// 日期和时间
			String yyMMdd = strHex.substring(24, 32);
			// The time string joins hex-text characters 32 to 35 and 38 to 41, skipping 36 and 37,
			// giving pickup HHmm then drop-off HHmm.
			String timeHHmmMMss = strHex.substring(32, 36)
					+ strHex.substring(38, 42);
			
			// 上车时间
			String time = timeHHmmMMss.substring(0, 2) + ":"
					+ timeHHmmMMss.substring(2, 4);
			t1.set(0, Integer.valueOf(timeHHmmMMss.substring(2, 4)),
					Integer.valueOf(timeHHmmMMss.substring(0, 2)),
					Integer.valueOf(yyMMdd.substring(6, 8)),
					Integer.valueOf(yyMMdd.substring(4, 6)) - 1,
					Integer.valueOf(yyMMdd.substring(0, 4)));
			this.GetOnDt = t1.toMillis(false) / 1000;

			// 下车时间
			time = time + "~" + timeHHmmMMss.substring(4, 6) + ":"
					+ timeHHmmMMss.substring(6, 8);
			t2.set(0, Integer.valueOf(timeHHmmMMss.substring(6, 8)),
					Integer.valueOf(timeHHmmMMss.substring(4, 6)),
					Integer.valueOf(yyMMdd.substring(6, 8)),
					Integer.valueOf(yyMMdd.substring(4, 6)) - 1,
					Integer.valueOf(yyMMdd.substring(0, 4)));
			this.GetOffDt = t2.toMillis(false) / 1000;
			
			if (t2.before(t1)) {
				t2.monthDay++; // 跨天运营的情形，t2是第二天的
				this.GetOffDt = t2.toMillis(false) / 1000;
			}

			// 等待时间
			int index = 48;
			String hh = strHex.substring(index, index + 2);
			int h = (Integer.parseInt(hh)) * 60;
			String mm = strHex.substring(index + 2, index + 4);
			int m = Integer.parseInt(mm);
			this.WaittingTime = (h + m);

			String patter = "0.0";
			String patter2 = "0.00";
			DecimalFormat df = new DecimalFormat(patter);
			DecimalFormat df2 = new DecimalFormat(patter2);
			
			// 里程
			this.Mileage = Float.parseFloat(strHex.substring(42, 47)
					+ "." + strHex.substring(47, 48));

			// 空驶里程
			this.EmptyMileage = Float.parseFloat(strHex.substring(60, 63)
					+ "." + strHex.substring(63, 64));

			// 其它费用合计
			this.ExtraCharge = 0.0F;

			// 乘车合计
			this.Sum = Float.parseFloat(strHex.substring(54, 58) + "."
					+ strHex.substring(58, 60)) + this.ExtraCharge;

			// 刷卡
			this.TransactionType = 0;

			// 0 现金交易
			// 1 磁卡刷卡
			// 2 代金卡
			// 3 记名卡
			// 4 IC卡刷卡
			// 5 IC卡签单
			// 6 非现金交易-预留
			// 7 中心计费完整数据 ：
			// 包括图片传输状态
			// （图片信息包括乘客图片、车外监控图片、车内监控图片）、
			// 单次刷卡数据传输状态、语音传输状态、调度信息传输状态、
			// 累计乘次传输状态、车外视频传输状态、车内视频传输状态、
			// 行车记录仪数据传输状态、车载诊断数据传输状态
			// 8 预留
			// 9 刷卡明细+车载统计
			// 10 卡务流水，黑白名单、卡违章和补登消费数据
			
			this.MeterType = METER_TYPE_ZS;
			
		} catch (Exception e) {
			this.MeterType = METER_TYPE_UNKNOW; // a record that fails to parse is marked unknown
			e.printStackTrace();
		}
	}

	/**
	 * 从数据库游标中读取运营数据
	 * 
	 * @param c
	 */
	public void decodeFromDb(Cursor c) {

		// A null cursor leaves every field untouched. The cursor must already sit on a row; values
		// are read by column name and widened from int or float to the long and double fields, and
		// arg1 and the three state fields are not read.
		if (c != null) {
			try {

				this.MeterType = c.getInt(c.getColumnIndex("MeterType"));
				this.OperationID = c.getInt(c.getColumnIndex("OperationID"));
				this.Lat1 = c.getFloat(c.getColumnIndex("Lat1"));
				this.Lng1 = c.getFloat(c.getColumnIndex("Lng1"));
				this.Lat2 = c.getFloat(c.getColumnIndex("Lat2"));
				this.Lng2 = c.getFloat(c.getColumnIndex("Lng2"));
				this.OnCallId = c.getInt(c.getColumnIndex("OnCallId"));
				this.Evaluation = c.getInt(c.getColumnIndex("Evaluation"));
				this.CurrSendInx = c.getInt(c.getColumnIndex("CurrSendInx"));
				this.MaxSendInx = c.getInt(c.getColumnIndex("MaxSendInx"));
				this.PlateNumber = c.getString(c.getColumnIndex("PlateNumber")); 		
				this.BusinessCertificate = c.getString(c.getColumnIndex("BusinessCertificate")); 	
				this.QualificationCertificate = c.getString(c.getColumnIndex("QualificationCertificate"));
				this.GetOnDt = c.getInt(c.getColumnIndex("GetOnDt"));
				this.GetOffDt = c.getInt(c.getColumnIndex("GetOffDt"));
				this.Mileage = c.getFloat(c.getColumnIndex("Mileage"));
				this.EmptyMileage = c.getFloat(c.getColumnIndex("EmptyMileage")); 	
				this.ExtraCharge = c.getFloat(c.getColumnIndex("ExtraCharge")); 	
				this.WaittingTime = c.getInt(c.getColumnIndex("WaittingTime")); 	
				this.Sum = c.getFloat(c.getColumnIndex("Sum"));
				this.OperationInx = c.getInt(c.getColumnIndex("OperationInx"));
				this.TransactionType = c.getInt(c.getColumnIndex("TransactionType")); 	
				this.CardData = c.getString(c.getColumnIndex("CardData")); 	

			} catch (Exception e) {
				// A failure part-way leaves earlier fields updated and later ones at their
				// previous values; MeterType is not reset here.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 产生sql语句
	 * 
	 * @return
	 */
	public String makeSql() {
		// Builds one INSERT whose column list and value list must stay in the same order.
		// CurrSendInx is always 0 and MaxSendInx always 255 whatever the fields hold; numbers are
		// inlined with String.valueOf while strings go through resultIsNull.
		String strSql = "";
		strSql += "insert into OperationData (";
		strSql += "OperationID,";
		strSql += "MeterType,";
		strSql += "Lat1,";
		strSql += "Lng1,";
		strSql += "Lat2,";
		strSql += "Lng2,";
		strSql += "OnCallId,";
		strSql += "Evaluation,";
		strSql += "CurrSendInx,";
		strSql += "MaxSendInx,";
		strSql += "PlateNumber,";
		strSql += "BusinessCertificate,";
		strSql += "QualificationCertificate,";
		strSql += "GetOnDt,";
		strSql += "GetOffDt,";
		strSql += "Mileage,";
		strSql += "EmptyMileage,";
		strSql += "ExtraCharge,";
		strSql += "WaittingTime,";
		strSql += "Sum,";
		strSql += "OperationInx,";
		strSql += "TransactionType,";
		strSql += "CardData,";
		strSql += "arg1";
		strSql += ") ";

		strSql += "values (";
		strSql += String.valueOf(this.OperationID) + ",";
		strSql += String.valueOf(this.MeterType) + ",";
		strSql += String.valueOf(this.Lat1) + ",";
		strSql += String.valueOf(this.Lng1) + ",";
		strSql += String.valueOf(this.Lat2) + ",";
		strSql += String.valueOf(this.Lng2) + ",";
		strSql += String.valueOf(this.OnCallId) + ",";
		strSql += String.valueOf(this.Evaluation)+",";
		strSql += "0" + ",";
		strSql += "255" + ",";
		strSql += resultIsNull(this.PlateNumber) + ",";
		strSql += resultIsNull(this.BusinessCertificate)+",";
		strSql += resultIsNull(this.QualificationCertificate)+",";
		strSql += String.valueOf(this.GetOnDt) +",";
		strSql += String.valueOf(this.GetOffDt)+",";
		strSql += String.valueOf(this.Mileage)+",";	
		strSql += String.valueOf(this.EmptyMileage)+",";	
		strSql += String.valueOf(this.ExtraCharge)+",";	
		strSql += String.valueOf(this.WaittingTime)+",";		
		strSql += String.valueOf(this.Sum)+",";	
		strSql += String.valueOf(this.OperationInx)+",";
		strSql += String.valueOf(this.TransactionType)+",";	
		strSql += resultIsNull(this.CardData) + ",";
		strSql += "0"; //0:代表没有上传
		strSql += ");";

		return strSql;
	}

	/**
	 * 处理如果返回的结果是null,其他情况加引号（并转义单引号）
	 * 
	 * @param result
	 * @return
	 */
	private String resultIsNull(String result) {
		// Null or empty input yields the bare SQL null. Otherwise the text is trimmed and each
		// single quote doubled, so a'b becomes 'a''b'; blank input such as "  " passes the length
		// test and becomes ''.
		String sResult = "null";
		if (result != null && result.length() > 0) {
			sResult = "'" + result.trim().replace("'", "''") + "'";
		}
		return sResult;
	}
	
	/**
	 * 编码形成出租车状态包
	 * 
	 * @return
	 */
	public byte[] encodeTaxiState() {
		
		// Nine bytes: 'y' at 0, meter type at 3, and the operating, load and carpool states at 4
		// to 6, while bytes 1, 2, 7 and 8 stay zero. Each int is cast to its low 8 bits, so 255
		// becomes 0xFF.
		byte[] result = new byte[9];
		
		result[0] = (byte)'y';
		
		result[3] = (byte)this.MeterType;
		
		// 运营状态
		result[4] = (byte)this.OperationState;
		
		// 载客状态
		result[5] = (byte)this.LoadState;
		
		// 是否拼车
		result[6] = (byte)this.CarpoolingState;
		
		return result;
	}
	
	/**
	 * 编码形成运营数据包，固定96字节，后面附加卡数据
	 * 
	 * @return
	 */
	public byte[] encodeOperatingData() {
		
		// Stays null if CardData fails to parse, because the exception skips the allocation; a
		// later failure returns the partly filled array.
		byte[] result = null;
		
		try {
		
			// The CardData hex is turned back into bytes and appended after the 96-byte header; a
			// null result gives a header-only packet.
			byte[] tmpBytes = ByteArrayUtil.parseHexStringToByteArr(this.CardData);
			
			if(tmpBytes != null) {
				result = new byte[96 + tmpBytes.length];
				System.arraycopy(tmpBytes, 0, result, 96, tmpBytes.length);
			} else {
				result = new byte[96];
			}
			
			// Byte 0 is 'z' and bytes 1 and 2 are left zero; the offsets below are written as
			// running sums of the preceding field widths.
			result[0] = (byte)'z';
			
			// 计价器类型
			result[3] = (byte)this.MeterType;
			
			// 运营ID
			byte[] tmp4Byte = ByteArrayUtil.int2byte((int)this.OperationID);
			// OperationID is narrowed to int before its four bytes go in at offset 4.
			System.arraycopy(tmp4Byte, 0, result, 1 + 2 + 1, tmp4Byte.length);
			
			// 上车纬度
			int iValue = (int)(this.Lat1 * 600000);
			// Degrees times 600000, truncated toward zero; latitude 1 goes at 8, longitude 1 at
			// 12, latitude 2 at 16 and longitude 2 at 20.
			tmp4Byte = ByteArrayUtil.int2byte(iValue);
			System.arraycopy(tmp4Byte, 0, result, 1 + 2 + 4 + 1, tmp4Byte.length);
			
			// 上车经度
			iValue = (int)(this.Lng1 * 600000);
			tmp4Byte = ByteArrayUtil.int2byte(iValue);
			System.arraycopy(tmp4Byte, 0, result, 1 + 2 + 4 + 1 + 4, tmp4Byte.length);
			
			// 下车纬度
			iValue = (int)(this.Lat2 * 600000);
			tmp4Byte = ByteArrayUtil.int2byte(iValue);
			System.arraycopy(tmp4Byte, 0, result, 1 + 2 + 4 + 1 + 4 + 4, tmp4Byte.length);
			
			// 下车经度
			iValue = (int)(this.Lng2 * 600000);
			tmp4Byte = ByteArrayUtil.int2byte(iValue);
			System.arraycopy(tmp4Byte, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4, tmp4Byte.length);
			
			// 订单编号
			tmp4Byte = ByteArrayUtil.int2byte(this.OnCallId);
			// OnCallId at 24, then evaluation at 28 and send count at 29, each of the last two cut
			// to one byte.
			System.arraycopy(tmp4Byte, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4, tmp4Byte.length);
			
			// 服务评价
			result[1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4] = (byte)this.Evaluation;
			
			// 已发送次数
			result[1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1] = (byte)this.CurrSendInx;
			
			// 车牌号码
			if(this.PlateNumber != null) {
				
				// Text fields occupy plate 30 to 35, business certificate 36 to 51 and
				// qualification 52 to 70. getBytes uses the platform default charset; bytes past a
				// field's width are dropped, and shorter values leave trailing zeros.
				byte[] tmpByte = this.PlateNumber.getBytes();
				if(tmpByte != null) {
					if(tmpByte.length <= 6) {
						System.arraycopy(tmpByte, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1, tmpByte.length);
					} else {
						System.arraycopy(tmpByte, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1, 6);
					}
				}
				
			}
			
			// 经营许可证号
			if(this.BusinessCertificate != null) {
				
				byte[] tmpByte = this.BusinessCertificate.getBytes();
				if(tmpByte != null) {
					if(tmpByte.length <= 16) {
						System.arraycopy(tmpByte, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6, tmpByte.length);
					} else {
						System.arraycopy(tmpByte, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6, 16);
					}
				}
				
			}
			
			// 从业资格证号
			if(this.QualificationCertificate != null) {
				
				byte[] tmpByte = this.QualificationCertificate.getBytes();
				if(tmpByte != null) {
					if(tmpByte.length <= 19) {
						System.arraycopy(tmpByte, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16, tmpByte.length);
					} else {
						System.arraycopy(tmpByte, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16, 19);
					}
				}
				
			}
			
			// 上车时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
			// Seconds are multiplied back to milliseconds and formatted in the default time zone.
			// The decimal digit string is then handed to the hex parser, and the resulting length
			// sets where every later field starts, from offset 71.
			String strGetOn = sdf.format(this.GetOnDt * 1000);
			byte[] tmpByte = ByteArrayUtil.parseHexStringToByteArr(strGetOn);
			System.arraycopy(tmpByte, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16 + 19, tmpByte.length);
			
			// 下车时间
			sdf = new SimpleDateFormat("HHmm");
			// Only the drop-off hour and minute are sent; the date travels in the pickup field.
			String strGetOff = sdf.format(this.GetOffDt * 1000);
			byte[] tmpByte2 = ByteArrayUtil.parseHexStringToByteArr(strGetOff);
			System.arraycopy(tmpByte2, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16 + 19 + tmpByte.length, tmpByte2.length);
			
			// 里程
			iValue = (int)(this.Mileage * 10);
			// Mileage times 10, truncated, e.g. 12.37 gives 123, is padded by setStrLenL to 6
			// characters and parsed as hex; empty mileage uses width 4, while extra charge and
			// total use width 6.
			byte[] tmpBuf = ByteArrayUtil.parseHexStringToByteArr(PublicFunctions.setStrLenL(String.valueOf(iValue), 6));
			System.arraycopy(tmpBuf, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16 + 19 + tmpByte.length + tmpByte2.length, tmpBuf.length);
			
			// 空驶里程
			iValue = (int)(this.EmptyMileage * 10);
			tmpBuf = ByteArrayUtil.parseHexStringToByteArr(PublicFunctions.setStrLenL(String.valueOf(iValue), 4));
			System.arraycopy(tmpBuf, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16 + 19 + tmpByte.length + tmpByte2.length + 3, tmpBuf.length);
			
			// 附加费
			iValue = (int)(this.ExtraCharge * 10);
			tmpBuf = ByteArrayUtil.parseHexStringToByteArr(PublicFunctions.setStrLenL(String.valueOf(iValue), 6));
			System.arraycopy(tmpBuf, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16 + 19 + tmpByte.length + tmpByte2.length + 3 + 2, tmpBuf.length);
			
			// 等待时间 hh:mm
			String strMinutes = String.valueOf(this.WaittingTime / 60);
			if(strMinutes.length() < 2) {
				strMinutes = "0" + strMinutes;
			}
			tmpBuf = ByteArrayUtil.parseHexStringToByteArr(strMinutes);
			System.arraycopy(tmpBuf, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16 + 19 + tmpByte.length + tmpByte2.length + 3 + 2 + 3, tmpBuf.length);
			strMinutes = String.valueOf(this.WaittingTime % 60);
			if(strMinutes.length() < 2) {
				strMinutes = "0" + strMinutes;
			}
			tmpBuf = ByteArrayUtil.parseHexStringToByteArr(strMinutes);
			System.arraycopy(tmpBuf, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16 + 19 + tmpByte.length + tmpByte2.length + 3 + 2 + 3 + 1, tmpBuf.length);
			
			// 总金额
			iValue = (int)(this.Sum * 10);
			tmpBuf = ByteArrayUtil.parseHexStringToByteArr(PublicFunctions.setStrLenL(String.valueOf(iValue), 6));
			System.arraycopy(tmpBuf, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16 + 19 + tmpByte.length + tmpByte2.length + 3 + 2 + 3 + 2, tmpBuf.length);
			
			// 运营流水号
			tmpBuf = ByteArrayUtil.int2byte(this.OperationInx);
			// If the two times took 5 and 2 bytes, the serial number lands at 91 to 94 and the
			// transaction byte at 95, the last header byte before the card data.
			System.arraycopy(tmpBuf, 0, result, 1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16 + 19 + tmpByte.length + tmpByte2.length + 3 + 2 + 3 + 2 + 3, tmpBuf.length);
			
			// 刷卡
			result[1 + 2 + 4 + 1 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 6 + 16 + 19 + tmpByte.length + tmpByte2.length + 3 + 2 + 3 + 2 + 3 + 4] = (byte)this.TransactionType;
		
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 将运营数据标记为已上报，参数代表数据库中的运营id
	 * 
	 * @param lOperId
	 * @return
	 */
	public final static String makeRspSeq(long lOperId) {
		String strSql = "";
		// Setting arg1 to 1 marks the row as reported and removes it from what makeSelectUnsendSql
		// returns.
		strSql += "update OperationData set arg1 = 1 ";
		strSql += "where OperationID = " + String.valueOf(lOperId) + ";";
		return strSql;
	}

	/**
	 * 给订单评价
	 * 
	 * @param lOperId
	 * @param Eva
	 * @return
	 */
	public final static String makeEvaluationSql(long lOperId, int Eva) {
		String strSql = "";
		strSql += "update OperationData set ";
		// Eva is inlined as a number, and the row is matched by OperationID.
		strSql += "Evaluation = " + String.valueOf(Eva);
		strSql += " where OperationID = " + String.valueOf(lOperId) + ";";
		return strSql;
	}

	/**
	 * 将运营数据上报次数加1，参数代表数据库中的运营id
	 * 
	 * @param lOperId
	 * @return
	 */
	public final static String makeSendCountSql(long lOperId) {
		String strSql = "";
		// The increment runs inside the database; once CurrSendInx reaches MaxSendInx the row
		// drops out of makeSelectUnsendSql.
		strSql += "update OperationData set CurrSendInx = CurrSendInx + 1 ";
		strSql += "where OperationID = " + String.valueOf(lOperId) + ";";
		return strSql;
	}

	/**
	 * 取一条尚未上报且未超过最大发送次数的运营数据
	 * 
	 * @return
	 */
	public final static String makeSelectUnsendSql() {
		String strSql = "";
		// Returns at most one row still due, one that is unreported (arg1 0) and has been sent
		// fewer times than its limit; with the values makeSql inserts, a row stays eligible until
		// 255 sends have been counted.
		strSql += "select * from OperationData where CurrSendInx < MaxSendInx and arg1 = 0 limit 1;";
		return strSql;
	}

	/**
	 * 找到字节数组中第一个55AA标识的位置
	 * 
	 * @param buf
	 * @param buflen
	 * @return
	 */
	public final static int findFirst55AA(byte[] buf, int buflen) {

		int iResult = -1;
		// buflen limits the scan and must lie between 0 and buf.length, or the result is -1. 0xaa
		// is cast to byte because Java bytes are signed, and a comparison with the int 170 would
		// never match; e.g. {0x00, 0x55, 0xAA} gives 1, and a 0x55 in the last scanned slot is
		// ignored.
		if (buf != null && buflen > -1 && buflen <= buf.length) {
			for (int i = 0; i < buflen; i++) {
				if (buf[i] == 0x55 && i + 1 < buflen && buf[i + 1] == (byte) 0xaa) {
					iResult = i;
					break;
				}
			}
		}
		return iResult;
	}

	/**
	 * 找到字节数组中第二个55AA标识的位置
	 * 
	 * @param buf
	 * @param buflen
	 * @return
	 */
	public final static int findSecond55AA(byte[] buf, int buflen) {

		int iResult = -1;
		int iFirst = findFirst55AA(buf, buflen);
		// Rescans from 0 but accepts only markers after the first, so 55 AA 55 AA gives 2; with no
		// first marker, or no later one, the result is -1.
		if (buf != null && iFirst > -1 && buflen > -1 && buflen <= buf.length) {
			for (int i = 0; i < buflen; i++) {
				if (buf[i] == 0x55 && i + 1 < buflen && buf[i + 1] == (byte) 0xaa
						&& i > iFirst) {
					iResult = i;
					break;
				}
			}
		}
		return iResult;
	}

}
