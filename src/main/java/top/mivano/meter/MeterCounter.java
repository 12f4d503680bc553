/*
 * A plain snapshot of meter totals filled by AppMeter.getCounter, in kilometres, seconds and
 * money, with every field starting at zero.
 */
package top.mivano.meter;

public class MeterCounter {

	public float TotalMoney;		//计费器当前的总金额

	public int WaitSeconds; 		//等待时间秒数

	public float RealMiles;			//实际行驶里程单位千米

	public float WaitMiles; 		//等待时间折合里程数

	public float TotalMiles;		//总里程

	public float PCall;				//电召费

	public float pExt;              //其它费用

	public MeterCounter() {
		TotalMoney = 0;
		WaitSeconds = 0;
		RealMiles = 0;
		WaitMiles = 0;
		TotalMiles = 0;
		PCall = 0;
		pExt = 0;
	}
}
