/*
 * Runs a fare meter on its own thread. At start it loads per-hour tariff slots from a URL, falling
 * back to the copy saved in SharedPreferences, then restores an unfinished trip and loops,
 * blocking in wait() while paused. Location fixes fed to calculateByLocation add driven distance
 * when speed is high enough, and the loop's calculateByTimer turns elapsed time into wait
 * distance. Both charge only once the combined distance passes the slot's start distance, and they
 * persist the counters after each charge. trunOnMeter and terminate wake the waiting thread with
 * notify(), trunOffMeter resets and stores zeros, and getCounter applies the discount and fixed
 * fees.
 */
package top.mivano.meter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a meter thread. Driven distance is kept in metres, the wait distance in kilometres, and
 * the wait total in milliseconds despite its name.
 */
public class AppMeter extends Thread {
    /**
     * Tariff slots in parse order. getCurrentParam picks the first whose hour range holds the
     * current hour, and this class only appends to the list.
     */
    public Vector<MeterParam> ParamList = null;
    private static final String _className = "AppMeter";
    /**
     * Set by terminate and checked by the run loop on each pass.
     */
    private boolean _Terminated = false; // 线程中断控制标识
    /**
     * Starts true, so a started thread blocks in run until trunOnMeter, or a restored unfinished
     * trip, clears it.
     */
    private boolean _Paused = true; // 线程暂停控制标识

    /**
     * The previous fix is updated on every calculateByLocation call, even while paused or when the
     * fix is not charged.
     */
    private double _PrevLng = 0; // 上一位置坐标
    private double _PrevLat = 0;
    private float _PrevSpeed = 0; // 上次定位时的速度
    private long _PrevGPSDt = 0; // 上次定位时的时间

    /**
     * _calculateByTimerDt is the elapsedRealtime baseline for wait charging. A location charge
     * also moves it, so the same interval is not charged as both driving and waiting.
     */
    private long _calculateByLocationDt = 0; // 上次定位计费的系统时间
    private long _calculateByTimerDt = 0; // 上次定时器计费的系统时间
    private double _realMile = 0; //单次有效行驶总距离
    private double _waitMile = 0; //等待时间折合距离
    private long _waitSeconds = 0; //等待时间总计
    /**
     * Serves two rules: the largest gap between two fixes still charged as driving, and the
     * shortest gap between timer charges.
     */
    private int _LocateInterval = 2000; // 允许的两次定位之间的时间间隔
    /**
     * Running fare before discount, start price and fees, which getCounter adds.
     */
    private float _amount = 0; // 计费器当前总金额

    private String _urlParam = ""; // 调用计费参数接口地址
    private String sFormat1 = "0.0";
    private DecimalFormat nf0 = new DecimalFormat(sFormat1);
    private String sFormat2 = "0.00";
    private DecimalFormat nf00 = new DecimalFormat(sFormat2);
    private Context _myContext = null;

    // 计费器主线程
    public AppMeter(boolean CreateSuspended, String urlParam, Context context) {
        // start() comes after the list, URL and context are set because run reads them. With
        // CreateSuspended true the caller must start the thread.
        ParamList = new Vector<MeterParam>();
        _urlParam = urlParam;
        _myContext = context;
        if(!CreateSuspended)
            start();
        Log.i(_className, "构造函数--_urlParam : " + _urlParam);
    }

    /**
     * Also moves the timer baseline to now, so the first wait charge counts from this moment
     * rather than from a baseline of 0, which would be device boot.
     */
    private void initVar() {
        _realMile = 0;
        _waitMile = 0;
        _waitSeconds = 0;
        _amount = 0;
        _calculateByTimerDt = SystemClock.elapsedRealtime();
    }

    /**
     * Numbers are stored as strings for resumeRunningParam to parse back. commit() writes
     * synchronously, and this runs after every charge.
     */
    private void saveRunningParam() {
        if(_myContext != null) {
            SharedPreferences p =_myContext.getSharedPreferences("AppMeter",_myContext.MODE_PRIVATE);
            SharedPreferences.Editor e = p.edit();
            if(e != null) {
                e.putString("RealMile",String.valueOf(_realMile));
                e.putString("WaitMile",String.valueOf(_waitMile));
                e.putString("WaitSeconds",String.valueOf(_waitSeconds));
                e.putString("Amount",String.valueOf(_amount));
                e.putBoolean("Paused", _Paused);
                Log.i(_className, "saveRunningParam--保存参数：RealMile--" + nf00.format(_realMile));
                Log.i(_className, "saveRunningParam--保存参数：WaitMile--" + nf00.format(_waitMile));
                Log.i(_className, "saveRunningParam--保存参数：WaitSeconds--" + String.valueOf(_waitSeconds));
                Log.i(_className, "saveRunningParam--保存参数：Amount--" + nf00.format(_amount));
                Log.i(_className, "saveRunningParam--保存参数：Paused--" + String.valueOf(_Paused));
                e.commit();
            }
        }
    }

    /**
     * Totals are restored only when the saved state says the meter was running. A saved paused
     * state changes nothing.
     */
    private void resumeRunningParam() {
        if(_myContext != null) {
            SharedPreferences p = _myContext.getSharedPreferences("AppMeter",_myContext.MODE_PRIVATE);
            if(p != null) {
                boolean Paused = p.getBoolean("Paused", true);
                if(!Paused) {
                    // 如果恢复结果为未暂停，则需要首先初始化变量，然后再恢复参数
                    initVar();
                    // initVar has just set the timer baseline to now, so the time the meter was
                    // not running is not charged as waiting.
                    _realMile = Double.parseDouble(p.getString("RealMile", "0"));
                    _waitMile = Double.parseDouble(p.getString("WaitMile", "0"));
                    _waitSeconds = Long.parseLong(p.getString("WaitSeconds","0"));
                    _amount = Float.parseFloat(p.getString("Amount", "0"));
                    _Paused = Paused;
                    Log.i(_className, "saveRunningParam--恢复参数：RealMile--" + nf00.format(_realMile));
                    Log.i(_className, "saveRunningParam--恢复参数：WaitMile--" + nf00.format(_waitMile));
                    Log.i(_className, "saveRunningParam--恢复参数：WaitSeconds--" + String.valueOf(_waitSeconds));
                    Log.i(_className, "saveRunningParam--恢复参数：Amount--" + nf00.format(_amount));
                    Log.i(_className, "saveRunningParam--恢复参数：Paused--" + String.valueOf(_Paused));
                }
            }
        }
    }

    /**
     * Keeps the last server tariff response so getMeterParamByUrl can fall back to it.
     */
    private void saveMeterParam(String sJson) {
        if(_myContext != null) {
            SharedPreferences p =_myContext.getSharedPreferences("AppMeter",_myContext.MODE_PRIVATE);
            SharedPreferences.Editor e = p.edit();
            if(e != null) {
                e.putString("MeterParam", sJson);
                Log.i(_className, "saveMeterParam--保存参数：MeterParam--" + sJson);
                e.commit();
            }
        }
    }

    /**
     * Returns an empty string when nothing was saved or there is no context, which
     * parseJson2MeterParam logs and ignores.
     */
    private String resumeMeterParam() {
        String sResult = "";
        if(_myContext != null) {
            SharedPreferences p = _myContext.getSharedPreferences("AppMeter",_myContext.MODE_PRIVATE);
            if(p != null) {
                sResult = p.getString("MeterParam", "");
                Log.i(_className, "resumeMeterParam--恢复参数：MeterParam--" + sResult);
            }
        }
        return sResult;
    }

    // 打开计费器
    public synchronized boolean trunOnMeter() {
        // Returns true only when the meter was paused and a slot exists for the current hour.
        // Otherwise nothing changes, so with no slots the meter cannot be turned on.
        boolean bResult = false;
        try {
            if(_Paused && getCurrentParam() != null) {
                _Paused = false;
                bResult = true;
                initVar();
                // notify() needs this object's monitor, held by the synchronized method, and wakes
                // the run thread blocked in wait().
                notify();
                Log.i(_className, "trunOnMeter--线程恢复");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bResult;
    }

    // 终止计费器：暂停的线程被唤醒后直接退出，不再计费
    public synchronized void terminate() {
        // This method holds the monitor, so the woken thread cannot return from wait() until
        // _Terminated is true. It then passes once through the idle calculateByTimer and the 100
        // ms sleep, and leaves the loop.
        try {
            if(_Paused) {
                notify();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        _Terminated = true; //不加此行，当线程用到安全中断0时，不能正确退出；
    }

    //关闭计费器
    public MeterCounter trunOffMeter() {

        // The snapshot is taken before the reset. The caller gets the final fare while the stored
        // state becomes zeros with Paused true, which resumeRunningParam will not restore.
        MeterCounter mc = getCounter();
        try {
            if(!_Paused)
                _Paused = true;
        } finally {
            initVar();
            saveRunningParam();
        }
        return mc;
    }

    // 获得当前计价器数据
    public MeterCounter getCounter() {
        // Units are converted here: metres to kilometres and milliseconds to seconds. Wait
        // distance is already in kilometres.
        MeterCounter mc = new MeterCounter();
        mc.RealMiles = (float)(_realMile/1000);
        mc.WaitSeconds = (int)(_waitSeconds/1000); //换算成秒
        mc.WaitMiles = (float)(_waitMile);
        mc.TotalMiles = mc.RealMiles + mc.WaitMiles;
        mc.TotalMoney = _amount;
        MeterParam mp = getCurrentParam();
        // With no slot for the current hour the fare is the raw amount. Otherwise it is amount
        // times Discount plus PCall and PExt. With NormalMile 0 the start price is a floor: amount
        // 5, discount 1, fees 0 and PStart 8 give 8. Otherwise PStart is added: amount 10,
        // discount 0.9, PCall 1, PExt 0 and PStart 8 give 9 + 1 + 8 = 18.
        if(mp != null) {
            mc.TotalMoney = mc.TotalMoney * mp.Discount;
            mc.TotalMoney = mc.TotalMoney + mp.PCall + mp.PExt;
            if(mp.NormalMile == 0) {
                // 只收起步价
                if(mc.TotalMoney < mp.PStart)
                    mc.TotalMoney = mp.PStart;
            } else {

                mc.TotalMoney = mc.TotalMoney + mp.PStart;
            }
            mc.PCall = mp.PCall;
            mc.pExt = mp.PExt;
        }
        return mc;
    }

    // 获取当前时段
    private synchronized MeterParam getCurrentParam() {
        // Uses the device's local hour. A slot matches when HourStart <= hour < HourEnd, so a
        // range such as 22 to 6 matches no hour, and the earliest matching slot wins.
        MeterParam mpout = null;
        int iHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        MeterParam mp;
        for (int i =0; i< ParamList.size();i++) {
            mp = ParamList.get(i);
            if(iHour >= mp.HourStart && iHour < mp.HourEnd) {
                mpout = ParamList.get(i);
                break;
            }
        }
        return mpout;
    }

    // 根据位置计算费用
    public synchronized void calculateByLocation(double lng, double lat, float speed, long gpsDt) {
        // Driving is charged only when the mean of the previous and current speed reaches the
        // slot's LParam. Slower movement is not charged here, and because the timer baseline is
        // not moved, calculateByTimer charges that time as waiting.
        if(!_Paused) {
            MeterParam mp = getCurrentParam();
            if(mp != null) {
                if((_PrevSpeed + speed)/2 >= mp.LParam) {
                    // 判断两次定位之间的时间差是否小于2秒
                    if((gpsDt - _PrevGPSDt) <= _LocateInterval) {
                        // gpsDt must use the same millisecond scale as _LocateInterval. On the
                        // first fix _PrevGPSDt is 0, so unless gpsDt is at most 2000 that fix only
                        // seeds the previous position.
                        double dDis = distanceByLnglat(_PrevLng, _PrevLat, lng, lat);
                        // Progress is compared in metres: driven metres plus wait kilometres times
                        // 1000, against NormalMile and OverMile times 1000. Once past NormalMile
                        // the whole step is charged per kilometre, for example 500 m at NormalUnit
                        // 2 adds 1.0.
                        _realMile+= dDis;
                        Log.i(_className,"calculateByLocation--位移：" +nf00.format(dDis)+"米,总里程:"+nf00.format(_realMile));
                        // 已超过起步里程数，按照公里计费
                        if((_realMile + _waitMile * 1000) > (mp.NormalMile * 1000)) {
                            // 未超过超远距离计费参数
                            if ((_realMile + _waitMile * 1000) < (mp.OverMile * 1000)) {
                                // 按照正常单价计费
                                _amount += (float)(mp.NormalUnit * (dDis / 1000));
                                Log.i(_className, "calculateByLocation--正常计价：" + nf00.format(_amount) + "元, 单价 : " + nf00.format(mp.NormalUnit) + " 元");
                            } else {
                                // 按照超远距离单价进行计算
                                _amount += (float)(mp.OverUnit * (dDis / 1000));
                                Log.i(_className, "calculateByLocation--远距离计价：" + nf00.format(_amount) + "元, 单价 : " + nf00.format(mp.OverUnit) + " 元");
                            }
                        } else {
                            Log.i(_className,"calculateByLocation--未到达计价里程,当前："+
                                    String.valueOf(_realMile + _waitMile * 1000));
                        }
                        // 最后，保存本次定位结果
                        _calculateByLocationDt = SystemClock.elapsedRealtime();
                        _calculateByTimerDt = _calculateByLocationDt; // 最后取上次按距离计费的时间作为上次按定时器计费的时间
                        // Saving after each charged fix lets resumeRunningParam continue the trip
                        // after a restart.
                        saveRunningParam();
                    } else {
                        Log.i(_className,"calculateByLocation--两个定位点之间的时间跨度过大");
                    }
                } else {
                    Log.i(_className,"calculateByLocation--当前处于低速行驶");
                }
            } else {
                Log.i(_className,"calculateByLocation--没有当前时段的计算参数");
            }
        }

        // Kept for every call, so the next fix is always measured from the latest one.
        _PrevLng = lng;
        _PrevLat = lat;
        _PrevGPSDt = gpsDt;
        _PrevSpeed = speed;
    }

    private synchronized void calculateByTimer() {
        // The loop calls this about every 100 ms, but it charges only once at least
        // _LocateInterval has passed since the last timer or location charge.
        if(!_Paused &&  (SystemClock.elapsedRealtime() - _calculateByTimerDt) >= _LocateInterval) {
            MeterParam mp = getCurrentParam();
            if(mp != null) {
                // 按照时间折算里程
                long lInterval = SystemClock.elapsedRealtime() - _calculateByTimerDt;
                // Elapsed milliseconds become minutes, then wait kilometres via LMile. For
                // example, 2500 ms with LMile 0.5 gives 0.0417 minutes and 0.0208 km, charged at
                // the unit price like driven kilometres, while _waitSeconds grows by 2500.
                double dDis = lInterval / 1000.0 / 60.0;// 分钟
                dDis = dDis * mp.LMile; // 分钟内走过的等待里程
                _waitSeconds += lInterval;
                _waitMile += dDis;
                Log.i(_className,"calculateByTimer--等待："+String.valueOf(lInterval)+
                        "毫秒,总等待:"+String.valueOf(_waitSeconds)+"毫秒");
                if((_realMile + _waitMile * 1000) > (mp.NormalMile * 1000)) {
                    // 未超过超远距离计费参数
                    if ((_realMile + _waitMile * 1000) < (mp.OverMile * 1000)) {
                        // 按照正常单价计费
                        _amount += (float)(mp.NormalUnit * dDis);
                        Log.i(_className, "calculateByTimer--正常计价：" + nf00.format(_amount) + "元, 单价 : " + nf00.format(mp.NormalUnit) + " 元");
                    } else {
                        // 按照超远距离单价进行计算
                        _amount += (float)(mp.OverUnit * dDis);
                        Log.i(_className, "calculateByTimer--远距离计价：" + nf00.format(_amount) + "元, 单价 : " + nf00.format(mp.OverUnit) + " 元");
                    }
                } else {
                    Log.i(_className,"calculateByTimer--未到达计价里程,当前："+
                            String.valueOf(_realMile + _waitMile * 1000));
                }
                // 最后，保存本次计费时间
                _calculateByTimerDt = SystemClock.elapsedRealtime();
                saveRunningParam();
            } else {
                Log.i(_className,"calculateByTimer--没有当前时段的计算参数");
            }
        }
    }

    // 将经纬度转换为距离
    private double distanceByLnglat(double _Longitude1, double _Latidute1, double _Longitude2, double _Latidute2) {
        // Haversine great-circle distance. Inputs are degrees, and the result is metres rounded to
        // four decimals.
        double radLat1 = (_Latidute1 * Math.PI / 180.0);
        double radLat2 = (_Latidute2 * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (_Longitude1 * Math.PI / 180.0) - (_Longitude2 * Math.PI / 180.0);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b/2), 2)));
        s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
        s = Math.round(s * 10000)/10000.0;
        return s;
    }

    /**
     * A GET with a 3 s connect and 5 s read timeout. On HTTP 200 the body lines are joined without
     * separators and saved as the new fallback. Any other status, any exception or a null url
     * returns the last saved copy.
     */
    private String  getMeterParamByUrl(String url) {
        String sResp;
        if(url != null) {
            try {
                URL my_url = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) my_url.openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(5000);
                int iRespCode = connection.getResponseCode();
                if(iRespCode == 200) {
                    Log.i(_className,"getMeterParamByUrl--服务器返回正确代码 : " + String.valueOf(iRespCode));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));
                    sResp ="";
                    String inputline = "";
                    while ((inputline = reader.readLine()) != null) {
                        sResp += inputline;
                    }
                    Log.i(_className,"getMeterParamByUrl--"+sResp);
                    reader.close();
                    connection.disconnect();
                    saveMeterParam(sResp); // 保存答复的计费参数
                } else {
                    Log.i(_className,"getMeterParamByUrl--服务器返回错误代码 : " + String.valueOf(iRespCode));
                    // 服务器应答错误，返回上次保存的计费器参数
                    connection.disconnect();
                    sResp = resumeMeterParam();
                }
            } catch (Exception ex) {
                // 异常情况返回上次保存的计费器参数
                sResp = resumeMeterParam();
                ex.printStackTrace();
                Log.i(_className,"getMeterParamByUrl--发生异常 : " + ex.getMessage());
            }
        } else {
            // 如果没写入计价器URl，则直接使用上次存储的计价器参数
            sResp = resumeMeterParam();
        }
        return sResp;
    }

    // 读取返回的ＪＳＯＮ，解析计价参数
    private void parseJson2MeterParam(String sJson) {
        // Expects an object whose code is 1 and whose data array holds slot objects. A missing or
        // mistyped key throws JSONException, which stops the loop but keeps the slots already
        // added.
        if(sJson == null) {
            Log.i(_className,"parseJson2MeterParam--sJson字符串为null");
        } else if(sJson.length() == 0) {
            Log.i(_className,"parseJson2MeterParam--sJson字符串长度为零");
        } else  {
            try {
                JSONObject joResult = new JSONObject(sJson);
                int iRespCode = joResult.getInt("code");
                if(iRespCode == 1) {
                    JSONObject jData;
                    JSONArray ja = joResult.getJSONArray("data");
                    for(int i = 0; i < ja.length(); i++) {
                        jData = ja.getJSONObject(i);
                        MeterParam mp = new MeterParam();
                        mp.Discount = (float)jData.getDouble("discount");
                        mp.HourEnd = jData.getInt("hourend");
                        mp.HourStart = jData.getInt("hourstart");
                        mp.LMile = (float)jData.getDouble("lmile");
                        mp.LParam = (float)jData.getDouble("lparam");
                        mp.NormalMile = jData.getInt("normalmile");
                        mp.NormalUnit = (float)jData.getDouble("normalunit");
                        mp.OverMile = (float)jData.getDouble("overmile");
                        mp.OverUnit = (float)jData.getDouble("overunit");
                        mp.PCall = (float)jData.getDouble("pcall");
                        mp.PExt = (float)jData.getDouble("pext");
                        mp.PStart = (float)jData.getDouble("pstart");
                        ParamList.add(mp);
                        Log.i(_className,"parseJson2MeterParam--计价器参数["+String.valueOf(i)+"]--------");
                        Log.i(_className,"parseJson2MeterParam--" + mp.toString());
                    }
                } else {
                    Log.i(_className, "parseJson2MeterParam--服务器返回计价器参数返回失败");
                }
            } catch (JSONException e) {
                Log.i(_className, "parseJson2MeterParam--解释JSON结构失败");
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("ParserError")
    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        // A null or empty URL skips loading, even of the saved tariff, so ParamList stays empty
        // unless a caller fills the public list.
        if(_urlParam != null) {
            if (_urlParam.length() > 0) {
                String sJson = getMeterParamByUrl(_urlParam);
                parseJson2MeterParam(sJson);
            } else {
                Log.i(_className,"run--无效url");
            }
        } else {
            Log.i(_className,"run--无效url");
        }

        // 读取上次保存的计价情况（在恢复计价器时进行）
        resumeRunningParam();
        // A trip restored as running has cleared _Paused, so metering resumes without trunOnMeter.
        while(!_Terminated && !isInterrupted()) {
            try {
                // 如果暂停，则处于堵塞状态；如果终止，则直接退出；
                if(_Paused) {
                    // wait() needs the monitor of this object, the same one the synchronized
                    // methods lock.
                    synchronized(this) {
                        Log.i(_className,"run--线程堵塞");
                        wait();
                    }
                }
                calculateByTimer();
                Thread.sleep(100); // 等待
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(_className,"run--计价线程即将退出...");
    }
}
