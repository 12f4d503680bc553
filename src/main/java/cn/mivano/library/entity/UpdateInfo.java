/*
 * Plain holder for a version check reply. Every field is a String with a getter and setter, so any
 * flag or number among them stays text until the caller reads it.
 */
package cn.mivano.library.entity;

/** Version check result. */
public class UpdateInfo {
    private String versionName;
    private String downUrl;
    private String remark;
    private String canRegister;
    private String addGas;

    public String getVersionName() { return versionName; }
    public void setVersionName(String v) { versionName = v; }
    public String getDownUrl() { return downUrl; }
    public void setDownUrl(String v) { downUrl = v; }
    public String getRemark() { return remark; }
    public void setRemark(String v) { remark = v; }
    public String getCanRegister() { return canRegister; }
    public void setCanRegister(String v) { canRegister = v; }
    public String getAddGas() { return addGas; }
    public void setAddGas(String v) { addGas = v; }
}
