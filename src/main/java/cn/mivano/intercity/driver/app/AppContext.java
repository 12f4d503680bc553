/*
 * Keeps a single process-wide instance that screens read and write for session state: selected
 * city, the list of lines with the chosen line number, seat count, and login, registration and
 * fuel flags. onCreate publishes the instance and initialises Hawk. Until the platform runs
 * onCreate, getInstance returns null. The setters for city name, city code and line number turn
 * null into "", so those getters never return null.
 */
package cn.mivano.intercity.driver.app;

import android.app.Application;

import cn.mivano.intercity.driver.entity.LineInfo;
import cn.mivano.intercity.driver.tts.BaiduTTS;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/** Application: holds the screen state shared across the app. */
public class AppContext extends Application {

    /**
     * Assigned in onCreate; BaiduTTS checks for null here before it creates its engine.
     */
    private static AppContext instance;

    private boolean city;
    private String cityName = "";
    private String cityCode = "";
    private final List<LineInfo> lineInfos = new ArrayList<>();
    private String lineNo = "";
    private int seats = 4;
    private boolean login;
    private boolean canRegister = true;
    private boolean addGas;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Initialises the Hawk store that AppConfig.getBaseUrl reads its api_base_url override
        // from.
        Hawk.init(this).build();
    }

    public static void playTTS(String text) {
        BaiduTTS.speak(text);
    }

    public boolean isCity() { return city; }
    public void setCity(boolean city) { this.city = city; }

    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName == null ? "" : cityName; }

    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode == null ? "" : cityCode; }

    /** Adds a line: id, display name, from city, to city. */
    public void putLine(String id, String name, String from, String to) {
        // putLine fills lineTime with "" and sets from and to afterwards; entries are never
        // de-duplicated, so the same id added twice gives two list items.
        LineInfo info = new LineInfo("", id, name);
        info.setFrom(from);
        info.setTo(to);
        lineInfos.add(info);
        // The first line added becomes the default selection, and later additions leave an
        // existing choice alone.
        if (lineNo.isEmpty()) lineNo = id;
    }

    /**
     * Returns the stored list itself, so callers that add or remove items change the lines held
     * here.
     */
    public List<LineInfo> getLineInfos() { return lineInfos; }
    public int getLineLength() { return lineInfos.size(); }

    public void clearLine() {
        lineInfos.clear();
        // Emptying lineNo lets the next putLine pick a fresh default.
        lineNo = "";
    }

    public void setLineNo(String lineNo) { this.lineNo = lineNo == null ? "" : lineNo; }

    /** The chosen line number; "0" when none is chosen (or, when city is false and onlyCity, "0"). */
    public String getLineNo(boolean onlyCity) {
        // Example: with city false and onlyCity true this gives "0" even if lineNo is "12"; with
        // onlyCity false it gives "12".
        if (onlyCity && !city) return "0";
        return lineNo.isEmpty() ? "0" : lineNo;
    }

    public int getSeats() { return seats; }
    public void setSeats(int seats) { this.seats = seats; }

    public boolean isLogin() { return login; }
    public void setLogin(boolean login) { this.login = login; }

    public boolean isCanRegister() { return canRegister; }
    public void setCanRegister(boolean canRegister) { this.canRegister = canRegister; }

    public boolean isAddGas() { return addGas; }
    public void setAddGas(boolean addGas) { this.addGas = addGas; }
}
