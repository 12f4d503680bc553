// Stand-in for IBM's MQTT client (not served by any registry): error while disconnecting or storing client state.
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {
    public MqttPersistenceException(Throwable cause) {
        super(cause);
    }
}
