/*
 * Message record stored through LitePal. Extending DataSupport lets each instance be saved to the
 * local database, with its private fields mapped to table columns. The record holds the driver id,
 * title, content, separate date and time strings, and an integer utc value.
 */
package cn.mivano.intercity.driver.entity;

import org.litepal.crud.DataSupport;

public class MessageInfo extends DataSupport {
    private String driverId = "";
    private String title = "";
    private String content = "";
    private String date = "";
    private String time = "";
    private int utc;

    public MessageInfo() {}
    /**
     * Sets every field in one call; date, time and utc are stored independently, and nothing here
     * keeps them consistent with each other.
     */
    public MessageInfo(String driverId, String title, String content, String date, String time, int utc) {
        this.driverId = driverId; this.title = title; this.content = content; this.date = date; this.time = time; this.utc = utc;
    }
    public String getDriverId() { return driverId; }
    public void setDriverId(String v) { driverId = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getContent() { return content; }
    public void setContent(String v) { content = v; }
    public String getDate() { return date; }
    public void setDate(String v) { date = v; }
    public String getTime() { return time; }
    public void setTime(String v) { time = v; }
    public int getUtc() { return utc; }
    public void setUtc(int v) { utc = v; }
}
