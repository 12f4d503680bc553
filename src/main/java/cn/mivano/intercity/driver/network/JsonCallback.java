/*
 * Turns an HTTP response body into a ResponseInfo. Code and Message are always read from the top
 * level. The Data array is handled one of two ways, chosen by getFirst: its first object is copied
 * key by key into a map, or each element is mapped to entityClass through a shared Gson instance.
 * A missing Code or Message throws out of parseNetworkResponse, while a missing or malformed Data
 * only logs and leaves the payload unset.
 */
package cn.mivano.intercity.driver.network;

import cn.mivano.library.adapter.gson.DoubleTypeAdapter;
import cn.mivano.library.adapter.gson.IntegerTypeAdapter;
import cn.mivano.library.adapter.gson.LongTypeAdapter;
import cn.mivano.library.adapter.gson.StringTypeAdapter;
import cn.mivano.library.utils.L;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 网络请求回调
 */
public abstract class JsonCallback<T> extends Callback<ResponseInfo<T>> {

    /**
     * When true, only the first Data element is kept, as a raw map; it stays false with the
     * one-argument constructor.
     */
    private boolean getFirst;
    private Class<T> entityClass;
    /**
     * Static, so every callback shares one Gson with custom adapters for int, long, double and
     * String in both primitive and boxed form.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(int.class, new IntegerTypeAdapter())
            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
            .registerTypeAdapter(long.class, new LongTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(String.class, new StringTypeAdapter())
            .create();

    public JsonCallback(Class<T> prmEntityClass) {
        this.entityClass = prmEntityClass;
    }

    public JsonCallback(Class<T> prmEntityClass, boolean prmGetFirst) {
        this.entityClass = prmEntityClass;
        this.getFirst = prmGetFirst;
    }

    @Override
    public ResponseInfo<T> parseNetworkResponse(Response response) throws Exception {
        // The OkHttp body can be read only once, so the text is kept here for both logging and
        // parsing.
        String _json = response.body().string();
        L.print(_json);
        JSONObject object = new JSONObject(_json);
        int _code = object.getInt("Code");
        String _message = object.getString("Message");

        List<T> _data = null;
        Map<String, Object> _map = null;
        try {
            JSONArray _dataJson = object.getJSONArray("Data");
            if (_dataJson != null && _dataJson.length() > 0) {
                // Example: Data [{"a":1},{"a":2}] with getFirst set gives the map {a=1}; the
                // second element is ignored and the values stay org.json types.
                if (this.getFirst) {
                    _map = new HashMap<>();
                    JSONObject _object = _dataJson.getJSONObject(0);
                    _object.names();
                    Iterator<String> _keys = _object.keys();
                    while (_keys.hasNext()) {
                        String _key = _keys.next();
                        Object _value = _object.get(_key);
                        _map.put(_key, _value);
                    }
                } else {
                    _data = new ArrayList<>();
                    for (int i = 0; i < _dataJson.length(); i++) {
                        // getString yields each element's JSON text, which Gson then binds to
                        // entityClass.
                        String _jsonString = _dataJson.getString(i);
                        _data.add(gson.fromJson(_jsonString, entityClass));
                    }
                }
            }
        } catch (JSONException e) {
            L.e("JsonCallback", e.getLocalizedMessage());
        }

        // When Data is missing or empty both payloads are null; otherwise only the one chosen by
        // getFirst is set, and an exception partway through the list loop keeps the elements
        // parsed so far.
        ResponseInfo<T> _model = new ResponseInfo<>();
        _model.setCode(_code);
        _model.setMessage(_message);
        _model.setFirstEntity(_map);
        _model.setData(_data);

        return _model;
    }
}
