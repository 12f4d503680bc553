/*
 * Serializable description of one route: its time, number and name as text, the start and end
 * cities, and integer state and people values that default to 0.
 */
package cn.mivano.intercity.driver.entity;

public class LineInfo implements java.io.Serializable {
    private String lineTime = "";
    private String lineNo = "";
    private String lineName = "";
    private String from = "";
    private String to = "";
    private int lineState;
    private int people;

    public LineInfo() {}
    /**
     * AppContext.putLine calls this constructor with an empty lineTime and fills from and to
     * afterwards; the no-argument form leaves every string as "".
     */
    public LineInfo(String lineTime, String lineNo, String lineName) {
        this.lineTime = lineTime; this.lineNo = lineNo; this.lineName = lineName;
    }
    public String getLineTime() { return lineTime; }
    public void setLineTime(String v) { lineTime = v; }
    public String getLineNo() { return lineNo; }
    public void setLineNo(String v) { lineNo = v; }
    public String getLineName() { return lineName; }
    public void setLineName(String v) { lineName = v; }
    public String getFrom() { return from; }
    public void setFrom(String v) { from = v; }
    public String getTo() { return to; }
    public void setTo(String v) { to = v; }
    public int getLineState() { return lineState; }
    public void setLineState(int v) { lineState = v; }
    public int getPeople() { return people; }
    public void setPeople(int v) { people = v; }
}
