// Stand-in for IBM's MQTT client (not served by any registry): hands every call on to Eclipse Paho 1.2.5, in memory.
package com.ibm.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient implements IMqttClient {
    private static final String LOG_TAG = "MqttClient";

    private final String serverUri;
    private volatile org.eclipse.paho.client.mqttv3.MqttClient paho;
    private volatile MqttSimpleCallback handler;

    private MqttClient(String serverUri) {
        this.serverUri = serverUri;
    }

    /**
     * connection is in the IBM form "tcp://host@port" (a "host:port" form is taken as is). The
     * persistence argument is not used: Paho keeps in-flight messages in memory.
     */
    public static IMqttClient createMqttClient(String connection, MqttPersistence persistence) throws MqttException {
        String uri = connection;
        int at = connection.lastIndexOf('@');
        if (at > connection.indexOf("://")) {
            uri = connection.substring(0, at) + ":" + connection.substring(at + 1);
        }
        // Paho checks the URI when connect creates its client; a bad one ends as MqttException there.
        return new MqttClient(uri);
    }

    /** Opens the connection; keepAlive is in seconds. A previous connection of this client is closed first. */
    @Override
    public synchronized void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException {
        closeQuietly();
        org.eclipse.paho.client.mqttv3.MqttClient client = null;
        try {
            client = new org.eclipse.paho.client.mqttv3.MqttClient(serverUri, clientId, new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    MqttSimpleCallback h = handler;
                    if (h == null) return;
                    try {
                        h.connectionLost();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "connectionLost handler failed", e);
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    MqttSimpleCallback h = handler;
                    if (h == null) return;
                    // A failing handler is logged; the connection stays up.
                    try {
                        h.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "publishArrived handler failed on " + topic, e);
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(cleanStart);
            options.setKeepAliveInterval(keepAlive);
            client.connect(options);
            paho = client;
        } catch (org.eclipse.paho.client.mqttv3.MqttException | IllegalArgumentException e) {
            if (client != null) {
                try {
                    client.close();
                } catch (org.eclipse.paho.client.mqttv3.MqttException ignored) {
                    // already failing; the connect error is the one reported
                }
            }
            throw new MqttException(e);
        }
    }

    @Override
    public void registerSimpleHandler(MqttSimpleCallback callback) {
        handler = callback;
    }

    @Override
    public void subscribe(String[] topics, int[] qos) throws MqttException {
        try {
            connected().subscribe(topics, qos);
        } catch (org.eclipse.paho.client.mqttv3.MqttException | IllegalArgumentException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        try {
            connected().publish(topic, payload, qos, retained);
        } catch (org.eclipse.paho.client.mqttv3.MqttException | IllegalArgumentException e) {
            throw new MqttException(e);
        }
    }

    /** Disconnects (forcibly if a clean disconnect fails) and releases the client. */
    @Override
    public synchronized void disconnect() throws MqttPersistenceException {
        org.eclipse.paho.client.mqttv3.MqttClient client = paho;
        if (client == null) return;
        paho = null;
        try {
            try {
                if (client.isConnected()) client.disconnect();
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                client.disconnectForcibly();
            }
            client.close();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttPersistenceException(e);
        }
    }

    @Override
    public boolean isConnected() {
        org.eclipse.paho.client.mqttv3.MqttClient client = paho;
        return client != null && client.isConnected();
    }

    private org.eclipse.paho.client.mqttv3.MqttClient connected() throws MqttException {
        org.eclipse.paho.client.mqttv3.MqttClient client = paho;
        if (client == null || !client.isConnected()) throw new MqttException("not connected");
        return client;
    }

    private void closeQuietly() {
        try {
            disconnect();
        } catch (MqttPersistenceException e) {
            Log.w(LOG_TAG, "closing the previous connection failed", e);
        }
    }
}
