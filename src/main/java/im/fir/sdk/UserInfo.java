/*
 * Immutable holder of a user's id, name and email, which toJson turns into a JSON object with all
 * three keys.
 */
package im.fir.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** User details attached to error reports once set with BugHdClient.setUserInfo. */
public final class UserInfo {

    private final String id;
    private final String name;
    private final String email;

    public UserInfo(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // A null field is written as JSONObject.NULL because putting a plain null into a
        // JSONObject removes the key, and the key would then be missing.
        json.put("id", id == null ? JSONObject.NULL : id);
        json.put("name", name == null ? JSONObject.NULL : name);
        json.put("email", email == null ? JSONObject.NULL : email);
        return json;
    }

    @Override
    public String toString() {
        // A null field is printed as the text null here, for example UserInfo{id=null, name=...,
        // email=...}.
        return "UserInfo{id=" + id + ", name=" + name + ", email=" + email + "}";
    }
}
