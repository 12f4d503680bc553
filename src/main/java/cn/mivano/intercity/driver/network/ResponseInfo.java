/*
 * Generic response envelope holding an integer code, a message that starts as "", a list of T as
 * data and a loose key-to-object map as firstEntity. data and firstEntity start null, so callers
 * must check them when a response may lack them.
 */
package cn.mivano.intercity.driver.network;

import java.util.List;
import java.util.Map;

public class ResponseInfo<T> {
    private int code;
    private String message = "";
    private List<T> data;
    private Map<String, Object> firstEntity;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<T> getData() { return data; }
    public void setData(List<T> data) { this.data = data; }
    public Map<String, Object> getFirstEntity() { return firstEntity; }
    public void setFirstEntity(Map<String, Object> firstEntity) { this.firstEntity = firstEntity; }
}
