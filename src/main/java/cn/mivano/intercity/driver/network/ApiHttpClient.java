/*
 * Wraps each driver API call in a static method that posts form parameters through OkHttpUtils and
 * hands the outcome to the given Callback. post builds the URL from AppConfig.getBaseUrl on every
 * request, so a changed base URL applies from the next call. Each request carries the caller's
 * tag, so cancel(tag) can abort all pending requests started with that tag, for example when a
 * screen closes. Methods differ only in the path segment and the key/value pairs they pass.
 */
package cn.mivano.intercity.driver.network;

import cn.mivano.intercity.driver.BuildConfig;
import cn.mivano.intercity.driver.app.AppConfig;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

/** Every call posts form params to AppConfig base URL + "driver/<method>". Paths: stubs/API.md. */
public class ApiHttpClient {

    /**
     * kv holds alternating keys and values: ("phone", "a", "pwd", null) sends only phone, because
     * a pair with a null value is skipped instead of being sent as an empty field. A trailing key
     * without a value is ignored, since the loop needs i + 1 < kv.length.
     */
    private static void post(Object tag, String name, Callback callback, String... kv) {
        // b is reassigned from each addParams result, so the chain works whether or not the
        // builder returns itself.
        var b = OkHttpUtils.post().url(AppConfig.getBaseUrl() + "driver/" + name).tag(tag);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) b = b.addParams(kv[i], kv[i + 1]);
        }
        b.build().execute(callback);
    }

    /**
     * Cancels through the shared OkHttpUtils instance, so requests with that tag are affected
     * whichever method started them.
     */
    public static void cancel(Object tag) { OkHttpUtils.getInstance().cancelTag(tag); }

    /**
     * Sends the compiled VERSION_NAME, "1.0" in this build, and no driver id.
     */
    public static void update(Object tag, Callback cb) { post(tag, "update", cb, "versionName", BuildConfig.VERSION_NAME); }
    /**
     * Unlike update, login takes versionName from its caller rather than from BuildConfig.
     */
    public static void login(Object tag, String phone, String pwd, String type, String clientType, String versionName, Callback cb) {
        post(tag, "login", cb, "phone", phone, "pwd", pwd, "type", type, "clientType", clientType, "versionName", versionName);
    }
    public static void verify(Object tag, String phone, Callback cb) { post(tag, "verify", cb, "phone", phone); }
    public static void verifyPaw(Object tag, String phone, Callback cb) { post(tag, "verifyPaw", cb, "phone", phone); }
    public static void changePwd(Object tag, String type, String pwd, String phone, String verCode, Callback cb) {
        post(tag, "changePwd", cb, "type", type, "pwd", pwd, "phone", phone, "verCode", verCode);
    }
    /**
     * getCity and getBankInfo send no form parameters; only the path segment distinguishes them.
     */
    public static void getCity(Object tag, Callback cb) { post(tag, "getCity", cb); }
    public static void register(Object tag, String phone, String pwd, String verCode, String cityId, Callback cb) {
        post(tag, "register", cb, "phone", phone, "pwd", pwd, "verCode", verCode, "cityId", cityId);
    }
    public static void changeUpdatePhone(Object tag, String driverId, String phone, String verCode, Callback cb) {
        post(tag, "changeUpdatePhone", cb, "driverId", driverId, "phone", phone, "verCode", verCode);
    }
    /**
     * Passing null for any field leaves that key out of the posted form entirely, because post
     * skips null values.
     */
    public static void updateUser(Object tag, String driverId, String vName, String carType, String name, String company,
                                  String age, String gender, String dAge, Callback cb) {
        post(tag, "updateUser", cb, "driverId", driverId, "vName", vName, "carType", carType, "name", name,
                "company", company, "age", age, "gender", gender, "dAge", dAge);
    }
    public static void changeUpdateVname(Object tag, String driverId, String newVname, String oldVname, Callback cb) {
        post(tag, "changeUpdateVname", cb, "driverId", driverId, "newVname", newVname, "oldVname", oldVname);
    }
    public static void updateCard(Object tag, String driverId, String cardNo, String rName, String idCard, String bPhone,
                                  String bank, Callback cb) {
        post(tag, "updateCard", cb, "driverId", driverId, "cardNo", cardNo, "rName", rName, "idCard", idCard,
                "bPhone", bPhone, "bank", bank);
    }
    public static void feedBack(Object tag, String driverId, String remark, Callback cb) {
        post(tag, "feedBack", cb, "driverId", driverId, "remark", remark);
    }
    public static void getDriverMoney(Object tag, String driverId, Callback cb) { post(tag, "getDriverMoney", cb, "driverId", driverId); }
    public static void getDriverTakenMoney(Object tag, String driverId, String amount, Callback cb) {
        post(tag, "getDriverTakenMoney", cb, "driverId", driverId, "amount", amount);
    }
    public static void getDriverInfo(Object tag, String driverId, Callback cb) { post(tag, "getDriverInfo", cb, "driverId", driverId); }
    public static void getBankInfo(Object tag, Callback cb) { post(tag, "getBankInfo", cb); }
    public static void getOrderInfos(Object tag, String driverId, Callback cb) { post(tag, "getOrderInfos", cb, "driverId", driverId); }
    public static void startBuss(Object tag, String businessNo, Callback cb) { post(tag, "startBuss", cb, "businessNo", businessNo); }
    public static void cancelBuss(Object tag, String driverId, String businessNo, Callback cb) {
        post(tag, "cancelBuss", cb, "driverId", driverId, "businessNo", businessNo);
    }
    public static void endBuss(Object tag, String businessNo, String price, Callback cb) {
        post(tag, "endBuss", cb, "businessNo", businessNo, "price", price);
    }
    /**
     * Posts to driver/checkPay under the same base URL as every other call, passing service, merId
     * and orderId unchanged.
     */
    public static void checkPay(Object tag, String service, String merId, String orderId, Callback cb) {
        post(tag, "checkPay", cb, "service", service, "merId", merId, "orderId", orderId);
    }
    /**
     * Coordinates are sent with lon first and lat second, the reverse of the lat-first order used
     * by the AMap objects in GasStationInfo.
     */
    public static void gasStations(Object tag, String lon, String lat, Callback cb) { post(tag, "gasStations", cb, "lon", lon, "lat", lat); }
    /**
     * Uses String.valueOf, so 104.06 is sent as "104.06", but very small or large values come out
     * in exponent form, such as "1.0E-5".
     */
    public static void gasStations(Object tag, double lon, double lat, Callback cb) { gasStations(tag, String.valueOf(lon), String.valueOf(lat), cb); }
    public static void driverAddGas(Object tag, String stationId, String plate, String driverId, String name, String phone, Callback cb) {
        post(tag, "driverAddGas", cb, "stationId", stationId, "plate", plate, "driverId", driverId, "name", name, "phone", phone);
    }
    public static void getDriverGasList(Object tag, String driverId, Callback cb) { post(tag, "getDriverGasList", cb, "driverId", driverId); }
    /**
     * Identifies the fuel order by listID, the same name as the GasOrderInfo field; a null remark
     * is left out of the form.
     */
    public static void driverCancelGas(Object tag, String listID, String remark, Callback cb) {
        post(tag, "driverCancelGas", cb, "listID", listID, "remark", remark);
    }
}
