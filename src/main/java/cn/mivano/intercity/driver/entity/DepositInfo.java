/*
 * Serializable pair of money amounts, total and last, kept as strings that start empty; nothing
 * here parses them or checks their format.
 */
package cn.mivano.intercity.driver.entity;

public class DepositInfo implements java.io.Serializable {
    private String totalmoney = "";
    private String lastmoney = "";
    public DepositInfo() {}
    public String getTotalmoney() { return totalmoney; }
    public void setTotalmoney(String totalmoney) { this.totalmoney = totalmoney; }
    public String getLastmoney() { return lastmoney; }
    public void setLastmoney(String lastmoney) { this.lastmoney = lastmoney; }
}
