// Stand-in for IBM's MQTT client (not served by any registry): receiver of arriving messages and of a lost connection.
package com.ibm.mqtt;

public interface MqttSimpleCallback {
    void connectionLost() throws Exception;

    void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception;
}
