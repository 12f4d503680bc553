/*
 * Runs a background Android service that holds one MQTT connection to a broker, turns incoming
 * dispatch messages into in-app EventBus events, and offers a static helper for outgoing
 * publishes. Other components drive it through intents sent by actionStart, actionStop and
 * actionPing, and onStart routes each action to start, stop, a keep-alive task or a reconnect
 * check. Connecting, sending, keep-alive and disconnecting run in AsyncTasks that share the static
 * mConnection field. Null there means no live connection, and reconnectIfNecessary only connects
 * when the service is marked started and that field is null. AlarmManager drives the repeating
 * keep-alives and the backed-off reconnects, while a Handler runnable retries after failed
 * connects or lost connections.
 */
package cn.mivano.intercity.driver.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.mivano.intercity.driver.MainActivity;
import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.AppContext;
import cn.mivano.intercity.driver.entity.LineInfo;
import cn.mivano.intercity.driver.entity.OrderInfo;
import cn.mivano.intercity.driver.util.MyLogger;
import cn.mivano.library.utils.Base64;
import cn.mivano.library.utils.DateUtils;
import cn.mivano.library.utils.L;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPersistence;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * MQTT推送服务
 */
public class PushService extends Service {
    // this is the log tag
    public static final String TAG = "PushService";
    /**
     * EventBus tag: true is posted after a connection is built, and false when it is lost or a
     * reconnect is scheduled.
     */
    public static final String TAG_CONNECT_STATE = "CONNECT_STATE";
    // 收到新订单
    public static final String TAG_NEW_ORDER = "NEW_ORDER";
    // 订单被取消
    public static final String TAG_CANCEL_ORDER = "CANCEL_ORDER";
    // 是否显示通知
    public static boolean showNotification = false;
    /**
     * Raised on each AO or AQ arrival that passes the state check, and reset to zero when an AB
     * reply with code "1" arrives.
     */
    public static int sUnResponseTimes = 0;
    public static String NOTIF_TITLE = "A1";

    /**
     * While true, AD, AG, AO and AQ messages are dropped before any order or line event is posted.
     * AO and AQ still post their TAG_ANSWER event and raise sUnResponseTimes first.
     */
    public static boolean rest = false;
    /**
     * Outgoing topic names that callers pass to publishMessage; the service subscribes to a
     * different set, built in subscribeToTopic.
     */
    public static final String MQTT_SEND_CJ = "AP/A1";
    /// 司机上传位置
    public static final String MQTT_SEND_LOCATION = "AC/A1";
    /// 司机确认、放弃订单
    public static final String MQTT_SEND_ORDER = "AF/A1";
    /// 车机手动检线
    public static final String MQTT_SEND_CHECK = "AA/A1";
    public static final String MQTT_SEND_GET_ORDER = "AE/A1";
    /// 对接收到的订单回馈收到(AZ)
    public static final String MQTT_SEND_RESPONSE = "AZ/A1";
    // 发车 到达 出车 返程
    public static final String MQTT_SEND_CJ_START_END = "AW/A1";
    ///车机获取拼车订单(AR)
    public static final String MQTT_SEND_CJ_GET_ORDER = "AR/A1";
    ///车机确认上客
    public static final String MQTT_SEND_CJ_UP_PASSENGER = "AU/A1";
    /// 车机确认下客
    public static final String MQTT_SEND_CJ_DOWN_PASSENGER = "AX/A1";

    public static final String MQTT_SEND_CJ_ADD_PASSENGER = "AS/A1";


    /**
     * Every subscription and publish in this class uses level 0.
     */
    public static final int MQTT_QOS_0 = 0; // QOS Level 0 ( Broker/Client
    // will deliver the message
    // once, with no
    // confirmation )
    public static final int MQTT_QOS_1 = 1; // QOS Level 1 ( Broker/Client
    // will deliver the message
    // at least once, with
    // confirmation required )
    public static final int MQTT_QOS_2 = 2; // QOS Level 2 ( Broker/Client
    // will deliver the message
    // exactly once by using a
    // four step handshake )
    private static final int NOTIF_CONNECTED = 0; // Notification ID
    private static final String className = "PushService";
    /**
     * Broker address, filled from Hawk in onCreate and read when MQTTConnection builds its
     * connection spec.
     */
    private static String brokerHost;
    private static int brokerPort;
    /**
     * Passed as the persistence argument to createMqttClient.
     */
    private static MqttPersistence persistence = null; // 持久化的处理类
    /**
     * Passed to connect together with keepAliveInterval.
     */
    private static boolean cleanStart = true; // 设置是否保存之前的状态
    private static short keepAliveInterval = 30; // 设置保持心跳的时间间隔
    /**
     * Ten entries, one for each of the ten topics built in subscribeToTopic, which hands both
     * arrays to subscribe together, so the two lists must keep the same length.
     */
    private static int[] qualitiesOfService = {MQTT_QOS_0, MQTT_QOS_0, MQTT_QOS_0,
            MQTT_QOS_0, MQTT_QOS_0, MQTT_QOS_0, MQTT_QOS_0, MQTT_QOS_0, MQTT_QOS_0,
            MQTT_QOS_0}; // 设置订阅主题的服务收取级别
    /**
     * Used only by publishToTopic; ConnectSendMsg passes QoS 0 and no retain flag directly.
     */
    private static int qualityOfService = MQTT_QOS_0; // 设置推送的服务质量
    private static boolean retainedPublish = false; // 设置是否让MQTT服务器保存订阅主题的最后值
    /**
     * Shared by the service, the static publishMessage and every AsyncTask; each path that detects
     * a lost or ended connection sets it back to null.
     */
    public static MQTTConnection mConnection;
    /**
     * Prefix for the action strings, the service's own subscribe topic, the keepalive topic and
     * the MQTT client id.
     */
    public static String TZ_CLIENT_ID = "Driver";
    // Broadcast receiver to determine if there is an Internet connection.
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while the service is marked started, so connectivity broadcasts before
            // start or after stop do nothing.
            if (mStarted) {
                L.d("mConnectivityChanged_onReceive");
                ConnectivityManager cm = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                // Counts a network that is still connecting as available, unlike
                // isNetworkAvailable, which requires isConnected.
                boolean hasConnection = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
                if (hasConnection) {
                    // 网络是连接的状态下重新连接Socket
                    reconnectIfNecessary();
                } else if (mConnection != null) {
                    // 注销连接
                    new ConnectEnd().execute();
                    // The ConnectEnd just created has already captured the current connection, so
                    // clearing mConnection here still lets it disconnect the old client; its
                    // onPostExecute then marks the service as not started.
                    cancelReconnect();
                    mConnection = null;
                    L.d("connChanged_mConnection = null");
                }

            }
        }
    };
    /**
     * Time of the last successful connection, first set in onCreate; scheduleReconnect measures
     * elapsed time from it to choose the backoff.
     */
    private long mStartTime;
    /**
     * In-memory copy of the started flag; setStarted writes it together with the persisted
     * KEY_PUSH_STARTED value that wasStarted reads.
     */
    private boolean mStarted;
    /**
     * Created in onCreate on the main thread; ConnectTask, connectionLost and reconnectRunnable
     * post reconnectRunnable to it.
     */
    public Handler mHandler; // 线程Handler
    private NotificationManager mNotifMan;
    NotificationCompat.Builder mBuilder;
    // Connection to the server
    private ConnectivityManager mConnMan;
    // keep-alive interval
    private static final long KEEP_ALIVE_INTERVAL = 1000 * 60 * 2;
    // Retry intervals, when the connection is lost.
    private static final long INITIAL_RETRY_INTERVAL = 1000 * 10;
    private static final long MAXIMUM_RETRY_INTERVAL = 1000 * 60 * 30;
    /**
     * Each action is prefixed with the client id, so the START action here is "Driver.START".
     */
    private static final String ACTION_START = TZ_CLIENT_ID + ".START";
    private static final String ACTION_STOP = TZ_CLIENT_ID + ".STOP";
    private static final String ACTION_KEEPALIVE = TZ_CLIENT_ID + ".KEEP_ALIVE";
    private static final String ACTION_RECONNECT = TZ_CLIENT_ID + ".RECONNECT";
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // While offline, the runnable reposts itself every 10 seconds until a network is
            // connected, then leaves the decision to reconnectIfNecessary.
            if (isNetworkAvailable()) {
                reconnectIfNecessary();
            } else {
                mHandler.postDelayed(reconnectRunnable, INITIAL_RETRY_INTERVAL);
            }

        }
    };
    private NotificationManager nm;


    /**
     * 启动服务
     **/
    public static void actionStart(Context ctx) {
        // All three static helpers deliver their action through startService, so every request
        // arrives in onStart.
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(ACTION_START);
        ctx.startService(i);
    }

    /**
     * 停止服务
     **/
    public static void actionStop(Context ctx) {
        // Stopping also goes through startService; onStart then calls stop and stopSelf.
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(ACTION_STOP);
        ctx.startService(i);
    }

    /**
     * 发送心跳包
     **/
    public static void actionPing(Context ctx) {
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(ACTION_KEEPALIVE);
        ctx.startService(i);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Broker host and port come from Hawk, with built-in fallbacks when no value is stored.
        brokerHost = Hawk.get("KEY_MQTT_HOST", "203.0.113.10");
        brokerPort = Hawk.get("KEY_MQTT_PORT", 1883);
        // Seeds the backoff base, so a keep-alive failure before any connection still has a start
        // time to measure from.
        mStartTime = System.currentTimeMillis();
        mHandler = new Handler();
        mConnMan = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        mNotifMan = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        MyLogger.log("PushService.onCreate--PushService服务创建成功！");

    }

    /**
     * Reads the persisted flag instead of mStarted, so a freshly created instance still knows the
     * service had been started. It clears the keep-alive alarm before start, and a new connection
     * sets the alarm again.
     */
    private void handleCrashedService() {
        if (wasStarted()) {
            // Stop the services, if they are still running
            stopKeepAlives();

            // Try to restart the service if service is crashed.
            start();
        }
    }

    @Override
    public void onDestroy() {
        MyLogger.log("PushService.onDestroy--PushService服务即将被销毁...");
        super.onDestroy();
        // Drops any queued retry so reconnectRunnable cannot run against a destroyed service.
        mHandler.removeCallbacks(reconnectRunnable);
        if (mStarted == true) {
            stop();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent is ignored; otherwise the action chosen by the static helpers or the
        // alarms picks the branch.
        if (intent != null) {
            if (intent.getAction().equals(ACTION_STOP) == true) {
                stop();
                stopSelf();
            } else if (intent.getAction().equals(ACTION_START) == true) {
                start();
            } else if (intent.getAction().equals(ACTION_KEEPALIVE) == true) {
                // Reached from the repeating alarm or actionPing; the publish runs off the main
                // thread in ConnectKeepLive.
                new ConnectKeepLive().execute();
            } else if (intent.getAction().equals(ACTION_RECONNECT) == true) {
                // A reconnect alarm acts only if a network is connected right now; otherwise the
                // connectivity receiver or reconnectRunnable has to trigger the next attempt.
                if (isNetworkAvailable()) {
                    reconnectIfNecessary();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 判断服务是否开启了
     *
     * @return 是否开启
     */
    private boolean wasStarted() {
        // Stored through Hawk, so the value outlives the service instance.
        return Hawk.get("KEY_PUSH_STARTED", false);
    }

    /**
     * 存储开启状态
     */
    private void setStarted(boolean started) {
        L.d("started = " + started);
        Hawk.put("KEY_PUSH_STARTED", started);
        // Both copies are updated together so wasStarted and mStarted agree.
        mStarted = started;
    }

    // 开始
    private void start() {
        // Connects only when not already marked started; ConnectTask marks the service started
        // when it finishes, whether or not the connection succeeded.
        if (mStarted == false) {
            connect();
        }
    }

    /**
     * 注销Mqtt连接
     **/
    private void stop() {
        // Marks the service stopped first, so the connectivity receiver and reconnectIfNecessary
        // stop acting. It then removes both retry paths, the alarm and the Handler runnable,
        // before ending the connection.
        if (mStarted == true) {
            try {
                setStarted(false);
                cancelReconnect();
                mHandler.removeCallbacks(reconnectRunnable);
                if(mConnection != null) {
                    new ConnectEnd().execute();
                    mConnection = null;
                    L.d("stop_mConnection = null");
                }
            } catch (Exception e) {
                // Nothing
            }
        }
    }

    /**
     * 连接MQTT服务器
     **/
    private void connect() {
        L.d(TAG, "connect");
        // The MQTT connect blocks on the network, so it runs inside ConnectTask.
        new ConnectTask().execute();
    }


    // 启动心跳包(keepAlive)
    private void startKeepAlives() {
        // Sets a repeating RTC_WAKEUP alarm that first fires two minutes from now and then every
        // two minutes, delivering ACTION_KEEPALIVE to onStart.
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + KEEP_ALIVE_INTERVAL,
                KEEP_ALIVE_INTERVAL, pi);
    }

    // 停止心跳包(keepAlive)
    private void stopKeepAlives() {
        // Builds an intent equal to the one in startKeepAlives (same class, action and request
        // code 0), so getService yields a matching PendingIntent and cancel removes that alarm.
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

    /**
     * Schedule the next retry
     *
     * @param startTime 上次连接的时间
     */
    public void scheduleReconnect(long startTime) {
        // Announces the disconnected state before the retry is scheduled.
        EventBus.getDefault().post(false, TAG_CONNECT_STATE);
        // Calculate the elapsed time since the start
        // 获取重置时间
        long interval = Hawk.get("PUSH_RETRY_INTERVAL", INITIAL_RETRY_INTERVAL);
        long now = System.currentTimeMillis();
        long elapsed = now - startTime;
        // Compute the new interval
        if (elapsed < interval) {
            interval = Math.min(interval * 3, MAXIMUM_RETRY_INTERVAL);
        } else {
            interval = INITIAL_RETRY_INTERVAL;
        }
        // 存储重连的时间
        Hawk.put("PUSH_RETRY_INTERVAL", interval);

        // 定时重连
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_RECONNECT);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // One-shot wake-up alarm; when it fires, onStart handles ACTION_RECONNECT.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
    }

    /**
     * 取消重连
     */
    public void cancelReconnect() {
        // Uses the same class, action and request code as scheduleReconnect, so the pending
        // reconnect alarm is matched and cancelled.
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_RECONNECT);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);

    }

    // 重新连接
    private synchronized void reconnectIfNecessary() {
        L.d("to_reconnect");
        // Both checks are needed: no connecting while stopped, and no second connection while one
        // is still held.
        if (mStarted == true && mConnection == null) {
            L.d("do_reconnect");
            connect();
        }
    }

    /**
     * 显示通知
     *
     * @param text 文本
     */
    private void showNotification(String text) {
        // Every notification uses the fixed id NOTIF_CONNECTED, so each new one replaces the last;
        // tapping it opens MainActivity and dismisses it.
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(pendingIntent);

        //创建 通知
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this);
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_launcher))
                .setAutoCancel(true);
        notifyBuilder.setNumber(1);
        Notification notification = notifyBuilder.build();
        mNotifMan.notify(NOTIF_CONNECTED, notification);
    }

    // Check if we are online
    private boolean isNetworkAvailable() {
        // Requires a fully connected network; a missing NetworkInfo counts as offline.
        boolean connected = false;
        NetworkInfo info = mConnMan.getActiveNetworkInfo();
        if (info == null) {
            L.d("NetworkInfo = null");
        } else {
            L.d("NetworkInfo:" + info.getTypeName() + "isConnected = " + info.isConnected());
            connected = info.isConnected();
        }
        return connected;

    }

    /**
     * 解析订单字符串
     *
     * @param params 格式
     * @return OrderInfo
     */
    private OrderInfo parseOrderInfo(String params) {
        // Expects at least nine '$'-separated fields, with start and end each written as
        // address;lon;lat. Example: "B1$10:00$Here;113.1;23.1$There;113.2;23.2$Name$Phone$2$50$1"
        // gives businessNo B1, two people, price 50 and charter true.
        if (!params.contains("$")) {
            return null;
        }
        String[] strings = params.split("\\$");
        // 需要至少9个字段（下标0-8）
        if (strings.length < 9) {
            return null;
        }
        OrderInfo orderInfo = null;

        // When either location field has no ';', orderInfo stays null and null is returned.
        if (strings[2].contains(";") && strings[3].contains(";")) {
            String businessNo = strings[0];
            String bookTime = strings[1];
            String[] mStart = strings[2].split(";");
            String[] mend = strings[3].split(";");
            if (mStart.length < 3 || mend.length < 3) {
                return null;
            }
            String fromAddress = mStart[0];
            String fromLon = mStart[1];
            String fromLat = mStart[2];
            String toAddress = mend[0];
            String toLon = mend[1];
            String toLat = mend[2];
            String userName = strings[4];
            String userPhone = strings[5];
            String count = strings[6];
            String price = strings[7];
            String charter = strings[8];

            orderInfo = new OrderInfo();
            orderInfo.setBusinessNo(businessNo);
            // Orders parsed here always start with business state "0"; AG dispatches use "2".
            orderInfo.setBusinessState("0");
            orderInfo.setCallTime(bookTime);
            orderInfo.setFromAddress(fromAddress);
            orderInfo.setFromLon(fromLon);
            orderInfo.setFromLat(fromLat);
            orderInfo.setToAddress(toAddress);
            orderInfo.setToLon(toLon);
            orderInfo.setToLat(toLat);
            orderInfo.setUserName(userName);
            orderInfo.setUserPhone(userPhone);
            orderInfo.setPeople(count);
            orderInfo.setPrice(price);
            // Only the exact text "1" marks a charter; any other value, including an empty one,
            // gives false.
            orderInfo.setIsCharter("1".equals(charter));
        }
        return orderInfo;
    }

    /**
     * Publish a message to the topic; waits for the send and returns false when it failed or there is no connection.
     *
     * @param topicName 主题名称
     * @param content   发送的内容
     */
    public static boolean publishMessage(String topicName, String content) {
        // Blocks the calling thread on get() until ConnectSendMsg finishes. Any exception from the
        // wait, or a false result, makes this return false.
        try {
            L.d("publishMessage", topicName + ":" + content);
            // mConnection is checked here, but the task reads the static field again on its worker
            // thread.
            if (mConnection == null || !new ConnectSendMsg(topicName, content).execute().get()) return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 播放TTS语音
     *
     * @param content 语音内容
     */
    private void playTTS(String content) {
        AppContext.playTTS(content);
    }

    /**
     * MQTT连接处理类
     */
    public class MQTTConnection implements MqttSimpleCallback {
        // Mqtt连接处理类
        public IMqttClient mqttClient = null;

        /**
         * Constructor - create an MQTT broker connection.
         *
         * @param brokerHostName    服务器地址
         * @param initTopic         初始化连接时接收信息的主题名称
         * @throws MqttException 连接错误
         */
        public MQTTConnection(String brokerHostName, String initTopic)
                throws MqttException {
            // Create connection spec
            String mqttConnSpec = "tcp://" + brokerHostName + "@" + brokerPort;
            MyLogger.log("PushService.MQTTConnection--mqttConnSpec : " + mqttConnSpec);
            // 获取MQTT客户端连接对象
            mqttClient = MqttClient.createMqttClient(mqttConnSpec, persistence);
            //clientID
            String clientID = TZ_CLIENT_ID + "/" + Hawk.get("KEY_USER_ID", "0");
            // registerSimpleHandler（添加连接后事件的处理（发布或者失去连接））
            mqttClient.connect(clientID, cleanStart, keepAliveInterval);
            // After this call, connectionLost and publishArrived on this object receive the
            // client's events.
            mqttClient.registerSimpleHandler(this);
            // Subscribe to an initial topic, which is combination of client ID and device ID.
            try {
                // The init topic is the user id that ConnectTask passes in.
                subscribeToTopic(initTopic);
            } catch (MqttException e) {
                // The half-open client is closed before the exception reaches ConnectTask, which
                // starts a fresh connection on retry.
                mqttClient.disconnect(); // the retry opens a new connection
                throw e;
            }
            // Reset only after subscribing succeeds; scheduleReconnect uses it to judge how long
            // this connection lived.
            mStartTime = System.currentTimeMillis();
            startKeepAlives();
        }

        /**
         * Disconnect the connection
         */
        public void disconnect() {
            try {
                // The keep-alive alarm is cancelled before the client disconnects. Only
                // MqttPersistenceException is caught here; other MqttExceptions reach the caller.
                stopKeepAlives();
                mqttClient.disconnect();
            } catch (MqttPersistenceException e) {
                // Nothing
            }

        }

        /***
         * 订阅主题（方法）
         *
         * @param topicName 订阅主题的名称
         * @throws MqttException mqtt错误
         */
        private void subscribeToTopic(String topicName) throws MqttException {
            // Does nothing when the client is not connected. The list holds the client's own topic
            // plus nine prefixes followed by the id. publishArrived handles only the nine
            // prefixes, so messages on the first topic match no case and are dropped.
            if (mqttClient != null && mqttClient.isConnected()) {
                String[] topics = {
                        TZ_CLIENT_ID + "/" + topicName,// 订阅单个主题
                        "AB/" + topicName,
                        "AD/" + topicName,
                        "AG/" + topicName,
                        "AK/" + topicName,
                        "AO/" + topicName,
                        "AQ/" + topicName,
                        "AT/" + topicName,
                        "AV/" + topicName,
                        "AY/" + topicName
                };
                mqttClient.subscribe(topics, qualitiesOfService);// 推送服务
            }
        }

        /**
         * Sends a message to the message broker, requesting that it be
         * published to the specified topic.
         *
         * @param topicName   to send the message to
         * @param message     to send to the broker
         * @throws MqttException
         */
        private void publishToTopic(String topicName, String message)
                throws MqttException {
            // A client that reports itself disconnected makes this a silent no-op, so only
            // exceptions thrown by publish reach ConnectKeepLive's recovery. The payload here is
            // raw bytes, not Base64.
            if (mqttClient == null || !mqttClient.isConnected()) {
                // Nothing
            } else {
                mqttClient.publish(topicName, message.getBytes(),
                        qualityOfService, retainedPublish);
            }
        }

        /***
         * Called if the application loses it's connection to the message broker.
         * 失去连接
         */
        @Override
        public void connectionLost() {
            // Clears the shared field so reconnectIfNecessary will accept a new connect, then
            // retries after 20 seconds through the Handler rather than the alarm backoff.
            L.d("connectionLost");
            EventBus.getDefault().post(false, TAG_CONNECT_STATE);
            stopKeepAlives();
            // null itself
            mConnection = null;
            L.d("connectionLost_mConnection = null");
            mHandler.postDelayed(reconnectRunnable, INITIAL_RETRY_INTERVAL * 2);
        }

        /**
         * Publishes the stored user id to the client's keepalive topic.
         */
        public void sendKeepAlive() throws MqttException {
            // send it to each control.
            publishToTopic(TZ_CLIENT_ID + "/keepalive", Hawk.get("KEY_USER_ID", "0"));
        }

        @Override
        public void publishArrived(String topicName, byte[] payload, int qos,
                                   boolean retained) {
            // The payload bytes become text, are Base64-decoded as UTF-8, and are split on '|'.
            // The first segment of the topic name picks the case, so "AG/42" gives "AG". A
            // key_state of 0 blocks the order-related cases.
            String content = new String(payload);
            content = Base64.decode(content, "UTF-8");
            L.d("" + topicName + ":" + content);
            String[] contents = content.split("\\|");
            String topicType = topicName.split("\\/")[0];
            int state = Hawk.get("key_state", 0);
            LineInfo lineInfo;
            switch (topicType) {
                // Reply code in the first segment; codes other than 0 to 3 are ignored.
                case "AB":
                    // 状态查询应答
                    switch (contents[0]) {
                        case "0":
                            // 车辆发起手动检线申请时查询是否具备手动检线权限
                            EventBus.getDefault().post(true, "TAG_ASK_CHECK");
                            break;
                        case "1":
                            // 手动检线响应
                            EventBus.getDefault().post(true, "TAG_CHECK_SUC");
                            // A successful check response resets the unanswered counter.
                            sUnResponseTimes = 0;
                            break;
                        case "2":
                            // 强制下线
                            EventBus.getDefault().post(true, "TAG_FORCE_CHECK_OUT");
                            break;
                        case "3":
                            // 车辆不能手动检线
                            EventBus.getDefault().post(true, "TAG_CAN_NOT_CHECK");
                            break;
                    }
                    break;
                case "AD":
                    // 常规发布
                    if (state == 0 || rest || Hawk.get("KEY_ORDER_INFO") != null) {
                        return;
                    }
                    // Needs five segments; the fifth holds "from$to". Example: "id|x|10:00|voice
                    // text|Here$There" gives an order from Here to There, called at 10:00.
                    if (contents.length < 5) {
                        return;
                    }
                    String businessId = contents[0];
                    String field1 = contents[1];
                    String callTime = contents[2];
                    String voice = contents[3];
                    String info = contents[4];
                    String[] infos = info.split("\\$");
                    if (infos.length < 2) {
                        return;
                    }
                    String fromAddress = infos[0];
                    String toAddress = infos[1];

                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setBusinessId(businessId);
                    orderInfo.setCallTime(callTime);
                    orderInfo.setFromAddress(fromAddress);
                    orderInfo.setToAddress(toAddress);

                    // Non-empty voice text is spoken and, if enabled, also shown as the
                    // notification text.
                    if (!TextUtils.isEmpty(voice)) {
                        playTTS(contents[3]);
                    }
                    EventBus.getDefault().post(orderInfo, "TAG_NEW_ORDER");
                    if (showNotification) {
                        showNotification(contents[3]);
                    }

                    break;
                case "AG":
                    // 常规派单
                    if (state == 0 || rest || Hawk.get("KEY_ORDER_INFO") != null) {
                        return;
                    }
                    // Needs at least six segments. Only a count of exactly 12 or 11 fills the
                    // optional fields; for counts from 6 to 10 they stay empty.
                    if (contents.length < 6) {
                        return;
                    }

                    businessId = contents[0];
                    String businessNo = contents[1];
                    String businessType = contents[2];
                    String fromLon = contents[3];
                    String fromLat = contents[4];
                    fromAddress = contents[5];
                    toAddress = "";
                    String userName = "";
                    String userPhone = "";
                    callTime = "";
                    String userRemark = "";
                    // With 12 segments the seventh is the destination; with 11 there is no
                    // destination, and everything after the address moves one position earlier.
                    if (contents.length == 12) {
                        toAddress = contents[6];
                        field1 = contents[7];
                        userName = contents[8];
                        userPhone = contents[9];
                        // The call time is parsed by str2Date and reformatted to hours and
                        // minutes.
                        callTime = DateUtils.date2Str(DateUtils.str2Date(contents[10],
                                null), "HH:mm");
                        userRemark = contents[11];
                    } else if (contents.length == 11) {
                        field1 = contents[6];
                        userName = contents[7];
                        userPhone = contents[8];
                        callTime = DateUtils.date2Str(DateUtils.str2Date(contents[9],
                                null), "HH:mm");
                        userRemark = contents[10];
                    }
                    orderInfo = new OrderInfo();
                    orderInfo.setBusinessState("2");
                    orderInfo.setBusinessId(businessId);
                    orderInfo.setBusinessNo(businessNo);
                    orderInfo.setBusinessType(businessType);
                    orderInfo.setCallTime(callTime);
                    orderInfo.setUserName(userName);
                    orderInfo.setUserPhone(userPhone);
                    orderInfo.setFromAddress(fromAddress);
                    orderInfo.setFromLon(fromLon);
                    orderInfo.setFromLat(fromLat);
                    orderInfo.setToAddress(toAddress);
                    orderInfo.setUserRemark(userRemark);
                    EventBus.getDefault().post(orderInfo, "TAG_GET_ORDER_SUCCESS");
                    break;
                case "AK":
                    // 短信发布
                    if (contents.length < 4) {
                        return;
                    }
                    // The text is in the fourth segment; literal backslash-n pairs become real
                    // line breaks.
                    content = contents[3].replace("\\n", "\n");
                    if (showNotification) {
                        showNotification(content);
                    }
                    EventBus.getDefault().post(content, "TAG_NEW_MESSAGE");
                    break;
                case "AO":
                    // 固定线路发布
                    EventBus.getDefault().post("AO", "TAG_ANSWER");
                    // Checks the KEY_ORDER_INFOS key, not KEY_ORDER_INFO as AD and AG do. The
                    // counter is raised before the rest check, so resting drivers still count.
                    if (state == 0 || Hawk.get("KEY_ORDER_INFOS") != null) {
                        return;
                    }
                    sUnResponseTimes++;
                    if (rest) {
                        return;
                    }
                    if (contents.length < 3) {
                        return;
                    }
                    String lineTime = contents[0];
                    String lineNo = contents[1];
                    String lineName = contents[2];
                    lineInfo = new LineInfo(lineTime, lineNo, lineName);
                    EventBus.getDefault().post(lineInfo, "TAG_RENT");
                    playTTS("请注意,有约租车业务!");
                    if (showNotification) {
                        showNotification("请注意,有约租车业务!");
                    }
                    break;
                case "AQ":
                    // 租车业务请求
                    EventBus.getDefault().post("AQ", "TAG_ANSWER");
                    if (state == 0) {
                        return;
                    }
                    sUnResponseTimes++;
                    if (rest) {
                        return;
                    }
                    List<OrderInfo> list = new ArrayList<>();
                    // Each segment after the first is parsed as an order, and unparseable segments
                    // are skipped. The list is posted and announced even when empty.
                    for (int i = 1; i < contents.length; i++) {
                        orderInfo = parseOrderInfo(contents[i]);
                        if (orderInfo != null) {
                            list.add(orderInfo);
                        }
                    }
                    EventBus.getDefault().post(list, "TAG_NEW_RENT_ORDER");
                    playTTS("有约租车业务,请接单!");
                    if (showNotification) {
                        showNotification("有约租车业务,请接单!");
                    }
                    break;
                // AT, AV and AY are subscribed and received but trigger no action.
                case "AT":
                    // 成功取消当前订单
                    break;
                case "AV":
                    // 线路数据变更发布
                    break;
                case "AY":
                    // 车辆当前可接的常规业务变更时发布

                    break;
            }

        }
    }

    /**
     * 车管家客户端主动发起保持在线周期申请
     */
    class ConnectKeepLive extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Any exception, including a null mConnection, leads to disconnecting, clearing the field
         * and scheduling a backed-off reconnect alarm.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // 获取Handler（mConnection）中的方法(sendKeepAlive)
                mConnection.sendKeepAlive();
            } catch (Exception e) {
                // 销毁连接（连接已丢失时 mConnection 为 null），并安排重连
                if (mConnection != null) mConnection.disconnect();
                mConnection = null;
                L.d("keepAlive_mConnection = null");
                scheduleReconnect(mStartTime);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Marks the service started whatever the outcome of the keep-alive.
            setStarted(true);
        }
    }

    /**
     * 发送消息
     */
    static class ConnectSendMsg extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Static so the static publishMessage can create it; it reaches the connection only
         * through the static field.
         */
        private String strTopic;
        private String strCont;

        public ConnectSendMsg(String topicName, String content) {
            this.strTopic = topicName;
            this.strCont = content;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The content is encoded as UTF-8, Base64-encoded, and sent as bytes at QoS 0
                // without retain. Any exception, such as the connection being cleared meanwhile,
                // yields false.
                mConnection.mqttClient.publish(strTopic, Base64
                        .encode(strCont.getBytes("UTF-8")).getBytes(), MQTT_QOS_0, false);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * 结束当前连接，并且停止推送服务
     */
    class ConnectEnd extends AsyncTask<Void, Integer, Boolean> {
        // 创建时记住当前连接，调用方随后会把 mConnection 置空
        private final MQTTConnection connection = mConnection;

        @Override
        protected Boolean doInBackground(Void... params) {
            // The connection captured at construction is used, so a null field at run time does
            // not matter.
            if (connection != null) {
                connection.disconnect();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
           // Runs after the disconnect finishes and marks the service as stopped.
           setStarted(false);
        }
    }

    /**
     * 初始化连接
     */
    class ConnectTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // An id of "0" (the Hawk fallback) means no user is stored. The task returns without
            // connecting, yet onPostExecute still marks the service started.
            String deviceID = Hawk.get("KEY_USER_ID", "0");
            if (deviceID.equals("0")) {
                return true;
            }
            try {
                mConnection = new MQTTConnection(brokerHost, deviceID);
                EventBus.getDefault().post(true, TAG_CONNECT_STATE);
                L.d("connected");
                // connect success, cancel reconnect runnable
                mHandler.removeCallbacks(reconnectRunnable);
                return true;
            } catch (Exception e) {
                // On failure, a retry is queued in 10 seconds; reconnectRunnable waits for a
                // network before calling reconnectIfNecessary.
                mHandler.postDelayed(reconnectRunnable, INITIAL_RETRY_INTERVAL);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after either outcome; mStarted is set true, so later
            // reconnect checks may proceed.
            setStarted(true);
        }
    }


}
