// Stand-in for IBM's MQTT client (not served by any registry): checked error of an MQTT operation, wrapping Paho's.
package com.ibm.mqtt;

public class MqttException extends Exception {
    public MqttException(String message) {
        super(message);
    }

    public MqttException(Throwable cause) {
        super(cause);
    }
}
