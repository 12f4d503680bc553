/*
 * Serializable record of one deposit entry, with its creation time, amount and bank name all held
 * as strings that default to "", unparsed and unchecked.
 */
package cn.mivano.intercity.driver.entity;

public class DepositRecordInfo implements java.io.Serializable {
    private String createtime = "";
    private String money = "";
    private String bankname = "";
    public DepositRecordInfo() {}
    public String getCreatetime() { return createtime; }
    public void setCreatetime(String createtime) { this.createtime = createtime; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getBankname() { return bankname; }
    public void setBankname(String bankname) { this.bankname = bankname; }
}
