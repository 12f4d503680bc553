// Stand-in for IBM's MQTT client (not served by any registry): persistence type; the app passes null and messages are kept in memory.
package com.ibm.mqtt;

public interface MqttPersistence {
}
