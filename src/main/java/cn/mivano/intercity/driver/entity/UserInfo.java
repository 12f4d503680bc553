/*
 * Serializable driver profile. It holds account and vehicle details, personal data, bank card
 * fields, status values, points, a head image URL, city and line settings, and per-user mqtt and
 * pay URL strings. All fields except isCity are Strings that start as "". Three fields, vName,
 * bPhone and dAge, each have two accessor pairs, for example getVName and getvName, and both pairs
 * read and write the same field. Bean introspection derives different property names from the two
 * spellings, so removing either pair changes which property names such tools find.
 */
package cn.mivano.intercity.driver.entity;

public class UserInfo implements java.io.Serializable {
    private String driverId = "";
    private String vName = "";
    private String carType = "";
    private String name = "";
    private String company = "";
    private String age = "";
    private String gender = "";
    private String dAge = "";
    private String phone = "";
    private String accountid = "";
    private String rname = "";
    private String idCard = "";
    private String bPhone = "";
    private String bank = "";
    private String vnameStatus = "";
    private String newVname = "";
    private String points = "";
    private String headUrl = "";
    /**
     * isCity is an int, while AppContext keeps its city flag as a boolean; converting between the
     * two is left to callers.
     */
    private int isCity;
    private String line = "";
    private String mqtt = "";
    /**
     * An instance field, separate from the static AppConfig.payUrl; nothing in this class copies
     * one into the other.
     */
    private String payUrl = "";
    private String userState = "";
    private String cardNo = "";
    public UserInfo() {}
    public String getDriverId() { return driverId; }
    public void setDriverId(String driverId) { this.driverId = driverId; }
    /**
     * Introspector reads getVName as property "VName", because a name whose first two letters are
     * capitals is left unchanged.
     */
    public String getVName() { return vName; }
    public void setVName(String vName) { this.vName = vName; }
    public String getCarType() { return carType; }
    public void setCarType(String carType) { this.carType = carType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    /**
     * Read by Introspector as property "DAge"; the getdAge pair below exposes the same field as
     * "dAge".
     */
    public String getDAge() { return dAge; }
    public void setDAge(String dAge) { this.dAge = dAge; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getAccountid() { return accountid; }
    public void setAccountid(String accountid) { this.accountid = accountid; }
    public String getRname() { return rname; }
    public void setRname(String rname) { this.rname = rname; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    /**
     * Read by Introspector as property "BPhone"; the getbPhone pair below exposes the same field
     * as "bPhone".
     */
    public String getBPhone() { return bPhone; }
    public void setBPhone(String bPhone) { this.bPhone = bPhone; }
    public String getBank() { return bank; }
    public void setBank(String bank) { this.bank = bank; }
    public String getVnameStatus() { return vnameStatus; }
    public void setVnameStatus(String vnameStatus) { this.vnameStatus = vnameStatus; }
    public String getNewVname() { return newVname; }
    public void setNewVname(String newVname) { this.newVname = newVname; }
    public String getPoints() { return points; }
    public void setPoints(String points) { this.points = points; }
    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public int getIsCity() { return isCity; }
    public void setIsCity(int isCity) { this.isCity = isCity; }
    public String getLine() { return line; }
    public void setLine(String line) { this.line = line; }
    public String getMqtt() { return mqtt; }
    public void setMqtt(String mqtt) { this.mqtt = mqtt; }
    public String getPayUrl() { return payUrl; }
    public void setPayUrl(String payUrl) { this.payUrl = payUrl; }
    public String getUserState() { return userState; }
    public void setUserState(String userState) { this.userState = userState; }
    public String getCardNo() { return cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    /**
     * Second accessor pair for vName; Introspector names this property "vName", and a write
     * through either pair is seen by both.
     */
    public String getvName() { return vName; }
    public void setvName(String v) { vName = v; }
    public String getbPhone() { return bPhone; }
    public void setbPhone(String v) { bPhone = v; }
    public String getdAge() { return dAge; }
    public void setdAge(String v) { dAge = v; }
}
