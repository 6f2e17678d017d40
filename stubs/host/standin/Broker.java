package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cf.hls.wellhome.model.Device;
import com.cf.hls.wellhome.service.MQTTService;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain stand-in for the server that commands the wells, which is not rebuilt: an embedded
 * Moquette broker on 127.0.0.1 at the port MQTTService uses, and a responder that starts or closes
 * a device of the backend stand-in (its runStatus "1" or "0") and replies success, or replies fail
 * with a msg for an unknown device.
 */
public class Broker {
    private static Broker running;
    private final Server server = new Server();
    private final MqttClient responder;
    private final ExecutorService replies = Executors.newSingleThreadExecutor();
    private volatile Backend backend;

    private Broker() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(MQTTService.PORT));
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        server.startServer(new MemoryConfig(properties));
        responder = new MqttClient("tcp://127.0.0.1:" + MQTTService.PORT, "well-responder", new MemoryPersistence());
        responder.connect();
        // Paho may deadlock when publishing from inside its own callback: reply from another thread.
        responder.subscribe(MQTTService.COMMAND_TOPIC, 1,
                (topic, message) -> replies.execute(() -> respond(new String(message.getPayload(), StandardCharsets.UTF_8))));
    }

    /**
     * Starts the broker once for this JVM and has it command the devices of this backend.
     */
    public static synchronized Broker start(Backend backend) throws Exception {
        if (running == null) running = new Broker();
        running.backend = backend;
        return running;
    }

    private void respond(String command) {
        JSONObject json = JSON.parseObject(command);
        JSONObject reply = new JSONObject();
        Device device = backend.device(json.getString("id"));
        if (device == null) {
            reply.put("result", "fail");
            reply.put("msg", "设备不存在:" + json.getString("id"));
        } else {
            device.setRunStatus(json.getIntValue("type") == 0 ? "1" : "0");
            reply.put("result", "success");
        }
        try {
            responder.publish(MQTTService.REPLY_TOPIC, reply.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
}
