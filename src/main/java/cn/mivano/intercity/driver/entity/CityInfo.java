/*
 * Serializable holder for a city's id, name and code; each starts as "", so the getters return
 * non-null unless a setter is passed null.
 */
package cn.mivano.intercity.driver.entity;

public class CityInfo implements java.io.Serializable {
    private String id = "";
    private String name = "";
    private String code = "";
    public CityInfo() {}
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
