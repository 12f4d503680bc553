/*
 * Serializable ride order record. It holds identifiers, state and type codes, call time, pickup
 * and drop-off addresses with coordinates as text, passenger name and phone, head count, two price
 * fields, a remark, a charter flag and payment state. Every field except isCharter is a String
 * that starts as "", so the getters return non-null unless a setter is given null. Coordinates,
 * people and prices must be parsed by callers. Unlike GasStationInfo, this class has no helper
 * that turns fromLat/fromLon or toLat/toLon into map objects.
 */
package cn.mivano.intercity.driver.entity;

public class OrderInfo implements java.io.Serializable {
    private String businessId = "";
    /**
     * ApiHttpClient's startBuss, cancelBuss and endBuss all take a businessNo parameter, which
     * matches this field rather than businessId.
     */
    private String businessNo = "";
    private String businessState = "";
    private String businessType = "";
    private String callTime = "";
    private String fromAddress = "";
    private String fromLon = "";
    private String fromLat = "";
    private String toAddress = "";
    private String toLon = "";
    private String toLat = "";
    private String userName = "";
    private String userPhone = "";
    private String people = "";
    /**
     * price and businessPrice are separate values with no link in this class; endBuss in
     * ApiHttpClient sends a price parameter supplied by its caller.
     */
    private String price = "";
    private String userRemark = "";
    /**
     * The only non-String field; it defaults to false.
     */
    private boolean isCharter;
    private String payState = "";
    private String businessPrice = "";
    public OrderInfo() {}
    public String getBusinessId() { return businessId; }
    public void setBusinessId(String businessId) { this.businessId = businessId; }
    public String getBusinessNo() { return businessNo; }
    public void setBusinessNo(String businessNo) { this.businessNo = businessNo; }
    public String getBusinessState() { return businessState; }
    public void setBusinessState(String businessState) { this.businessState = businessState; }
    public String getBusinessType() { return businessType; }
    public void setBusinessType(String businessType) { this.businessType = businessType; }
    public String getCallTime() { return callTime; }
    public void setCallTime(String callTime) { this.callTime = callTime; }
    public String getFromAddress() { return fromAddress; }
    public void setFromAddress(String fromAddress) { this.fromAddress = fromAddress; }
    public String getFromLon() { return fromLon; }
    public void setFromLon(String fromLon) { this.fromLon = fromLon; }
    public String getFromLat() { return fromLat; }
    public void setFromLat(String fromLat) { this.fromLat = fromLat; }
    public String getToAddress() { return toAddress; }
    public void setToAddress(String toAddress) { this.toAddress = toAddress; }
    public String getToLon() { return toLon; }
    public void setToLon(String toLon) { this.toLon = toLon; }
    public String getToLat() { return toLat; }
    public void setToLat(String toLat) { this.toLat = toLat; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPhone() { return userPhone; }
    public void setUserPhone(String userPhone) { this.userPhone = userPhone; }
    public String getPeople() { return people; }
    public void setPeople(String people) { this.people = people; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getUserRemark() { return userRemark; }
    public void setUserRemark(String userRemark) { this.userRemark = userRemark; }
    /**
     * Named getIsCharter, which bean introspection reads as a property called isCharter; renaming
     * the method changes that property name.
     */
    public boolean getIsCharter() { return isCharter; }
    public void setIsCharter(boolean isCharter) { this.isCharter = isCharter; }
    public String getPayState() { return payState; }
    public void setPayState(String payState) { this.payState = payState; }
    public String getBusinessPrice() { return businessPrice; }
    public void setBusinessPrice(String businessPrice) { this.businessPrice = businessPrice; }
}
