/*
 * Bound service that relays command strings to an MQTT broker and pushes replies to one registered
 * callback. The broker is reached over TCP on port 1883 at the host part of Tools.URL. Connecting,
 * publishing and disconnecting all run on one single-thread executor, so they happen in order and
 * off the main thread. Connecting starts in onCreate and is retried before a send whenever the
 * client is missing or disconnected. Messages on the reply topic and send failures both become
 * JSON strings delivered on the main thread through reply.
 */
package com.cf.hls.wellhome.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.cf.hls.wellhome.IMyAidlInterface;
import com.cf.hls.wellhome.ISeAidlInterface;
import com.cf.hls.wellhome.utils.Tools;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通过MQTT向设备发送启停命令,服务器与登录地址为同一主机
 */
public class MQTTService extends Service {
    /**
     * Commands are published here at QoS 1, not retained; replies come in on REPLY_TOPIC,
     * subscribed at QoS 1.
     */
    public static final String COMMAND_TOPIC = "wellhome/command";
    public static final String REPLY_TOPIC = "wellhome/reply";
    public static final int PORT = 1883;

    /**
     * One thread keeps broker calls in submission order, and keeps network work off the main
     * thread, where Android forbids it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Paho calls messageArrived on its own thread, so replies are posted to the main thread here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MqttClient client;
    /**
     * Only the latest registered callback receives replies; null until register is called.
     */
    private ISeAidlInterface callback;

    @Override
    public void onCreate() {
        super.onCreate();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    connect();
                } catch (Exception e) {
                    //发送时重连
                    Log.e("dong", "MQTT连接失败", e);
                }
            }
        });
    }

    private void connect() throws MqttException {
        client = new MqttClient("tcp://" + Uri.parse(Tools.URL).getHost() + ":" + PORT,
                MqttClient.generateClientId(), new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                Log.e("dong", "MQTT连接断开", cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // Decoded with the platform default charset, which is UTF-8 on Android.
                reply(new String(message.getPayload()));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        // With a clean session the broker keeps no subscription between connections, so connect
        // subscribes again every time.
        options.setCleanSession(true);
        client.connect(options);
        client.subscribe(REPLY_TOPIC, 1);
    }

    //回复在主线程交给注册的回调
    private void reply(final String value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the reply is delivered on the main thread, so replies that arrive
                // before register are dropped.
                if (callback == null) return;
                try {
                    callback.onMessage(value);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private final IMyAidlInterface.Stub binder = new IMyAidlInterface.Stub() {
        @Override
        public void sendMessage(final String msg) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reconnects lazily, so a failed connect in onCreate is retried on the
                        // first send.
                        if (client == null || !client.isConnected()) {
                            connect();
                        }
                        client.publish(COMMAND_TOPIC, msg.getBytes(), 1, false);
                    } catch (Exception e) {
                        try {
                            // Any failure, including a failed reconnect, is turned into a reply
                            // with result "fail", which the activity shows as an error toast.
                            JSONObject fail = new JSONObject();
                            fail.put("result", "fail");
                            fail.put("msg", "命令发送失败:" + e.getMessage());
                            reply(fail.toString());
                        } catch (JSONException ignored) {
                        }
                    }
                }
            });
        }

        @Override
        public void register(ISeAidlInterface callback) {
            // Replaces any earlier callback.
            MQTTService.this.callback = callback;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The disconnect is queued behind pending sends; shutdown lets queued tasks finish but
        // accepts no new ones.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client != null && client.isConnected()) {
                        client.disconnect();
                    }
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
        super.onDestroy();
    }
}
