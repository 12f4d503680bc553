/*
 * Serializable pair of a numeric field-type code and the text value for that field.
 */
package cn.mivano.intercity.driver.entity;

/** Types: 1 name, 2 phone, 4 carType, 5 cardNo, 6 balance, 8 bank, 12 vname. */
public class EditInfo implements java.io.Serializable {
    private int type;
    private String value = "";
    /**
     * The no-argument form leaves type at 0, which is none of the codes listed above.
     */
    public EditInfo() {}
    public EditInfo(int type, String value) { this.type = type; this.value = value; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
