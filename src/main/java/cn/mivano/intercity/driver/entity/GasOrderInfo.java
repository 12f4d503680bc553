/*
 * Serializable record of one fuel order. Every field is a string that starts empty, so a value
 * never set reads as "" rather than null. gasStatus and gasStatusName are set independently and
 * nothing here derives one from the other, so both must be filled when the record is built.
 */
package cn.mivano.intercity.driver.entity;

public class GasOrderInfo implements java.io.Serializable {
    /**
     * Shares its name with the listID parameter of ApiHttpClient.driverCancelGas.
     */
    private String listID = "";
    private String gasName = "";
    private String gasStatus = "";
    private String gasStatusName = "";
    private String payStatusName = "";
    private String gasTime = "";
    private String gasNumber = "";
    /**
     * Both the amount and the fuel quantity are held as text, so any sum or comparison needs
     * explicit parsing first.
     */
    private String payMoney = "";
    public GasOrderInfo() {}
    public String getListID() { return listID; }
    public void setListID(String listID) { this.listID = listID; }
    public String getGasName() { return gasName; }
    public void setGasName(String gasName) { this.gasName = gasName; }
    public String getGasStatus() { return gasStatus; }
    public void setGasStatus(String gasStatus) { this.gasStatus = gasStatus; }
    public String getGasStatusName() { return gasStatusName; }
    public void setGasStatusName(String gasStatusName) { this.gasStatusName = gasStatusName; }
    public String getPayStatusName() { return payStatusName; }
    public void setPayStatusName(String payStatusName) { this.payStatusName = payStatusName; }
    public String getGasTime() { return gasTime; }
    public void setGasTime(String gasTime) { this.gasTime = gasTime; }
    public String getGasNumber() { return gasNumber; }
    public void setGasNumber(String gasNumber) { this.gasNumber = gasNumber; }
    public String getPayMoney() { return payMoney; }
    public void setPayMoney(String payMoney) { this.payMoney = payMoney; }
}
