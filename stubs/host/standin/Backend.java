package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cf.hls.wellhome.model.BasePage;
import com.cf.hls.wellhome.model.Device;
import com.cf.hls.wellhome.model.IcCard;
import com.cf.hls.wellhome.model.IcCardRecord;
import com.cf.hls.wellhome.model.IcPerson;
import com.cf.hls.wellhome.model.IcWaterRecord;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * serves the routes the app posts to and keeps what is posted in memory, in the app's own model
 * classes. The sample account, devices, a person with a card and its water records come from
 * stubs/data/backend.json.
 */
public class Backend {
    private final HttpServer server;
    private final JSONObject data;
    private final JSONObject operator;
    private final List<Device> devices;
    private final Map<String, String> personArea = new HashMap<>();
    private final List<IcPerson> persons = new ArrayList<>();
    private final List<IcCard> cards = new ArrayList<>();
    private final List<IcCardRecord> records = new ArrayList<>();
    private final List<IcWaterRecord> waterRecords;
    private final Set<String> loggedIn = new HashSet<>();
    private int nextId = 1;

    public Backend() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        operator = data.getJSONObject("operator");
        devices = data.getJSONArray("devices").toJavaList(Device.class);
        for (IcPerson person : data.getJSONArray("persons").toJavaList(IcPerson.class)) {
            add(person, operator.getString("areaId"));
        }
        for (int i = 0; i < data.getJSONArray("cards").size(); i++) {
            JSONObject card = data.getJSONArray("cards").getJSONObject(i);
            IcCard icCard = card.toJavaObject(IcCard.class);
            icCard.setIcPerson(person("id", card.getString("icPersonId")));
            cards.add(icCard);
        }
        waterRecords = data.getJSONArray("waterRecords").toJavaList(IcWaterRecord.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /**
     * Starts the stand-in alone and prints its address, to be given as the app's server address.
     */
    public static void main(String[] args) throws IOException {
        System.out.println("backend on " + new Backend().url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String username() {
        return data.getString("username");
    }

    public String password() {
        return data.getString("password");
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Device device(String id) {
        for (Device device : devices) {
            if (device.getId().equals(id)) return device;
        }
        return null;
    }

    private void add(IcPerson person, String areaId) {
        String name = person.getIcuName();
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
        person.setFirstLetter(String.valueOf(pinyin != null ? pinyin[0].charAt(0) : name.charAt(0)).toUpperCase(Locale.ROOT));
        persons.add(person);
        personArea.put(person.getId(), areaId);
    }

    private IcPerson person(String field, String value) {
        for (IcPerson person : persons) {
            if (value.equals(field.equals("id") ? person.getId() : person.getIcuCordId())) return person;
        }
        return null;
    }

    private IcCard card(String icBh) {
        for (IcCard card : cards) {
            if (card.getIcBh().equals(icBh)) return card;
        }
        return null;
    }

    private String id(String prefix) {
        return prefix + "-" + nextId++;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath(), form);
        }
        byte[] json = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result_code", code);
        if (msg != null) result.put("msg", msg);
        return result;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> result = result(0, null);
        result.put("data", data);
        return result;
    }

    private static <T> BasePage<T> page(List<T> list) {
        BasePage<T> page = new BasePage<>(10, 0, list, null);
        page.setTotalCount(list.size());
        return page;
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    private Map<String, Object> answer(String path, Map<String, String> form) {
        if (path.equals("/api/login")) {
            if (username().equals(form.get("username")) && password().equals(form.get("password"))) {
                loggedIn.add(operator.getString("userid"));
                return ok(operator);
            }
            return result(1, "用户名或密码错误");
        }
        if (!loggedIn.contains(form.get("userid"))) {
            return result(3, "登录已失效,请重新登录");
        }
        Date now = new Date();
        switch (path) {
            case "/api/device/list":
                return ok(devices);
            case "/api/icPerson/add": {
                if (person("icuCordId", form.get("icuCordId")) != null) {
                    return result(1, "该身份证号已开户");
                }
                IcPerson person = new IcPerson();
                person.setId(id("p"));
                person.setCreateDate(now);
                person.setIcuName(form.get("icuName"));
                person.setIcuCordId(form.get("icuCordId"));
                person.setIcuTel(form.get("icuTel"));
                person.setIcuAdress(form.get("icuAdress"));
                person.setIcuNum(form.get("icuNum"));
                person.setIcuStatus("1");
                add(person, form.get("areaId"));
                return ok(person);
            }
            case "/api/icPerson/list": {
                List<IcPerson> list = new ArrayList<>();
                for (IcPerson person : persons) {
                    if (matches(form.get("areaId"), personArea.get(person.getId()))
                            && matches(form.get("icuTel"), person.getIcuTel())
                            && matches(form.get("icuName"), person.getIcuName())
                            && matches(form.get("icuCordId"), person.getIcuCordId())) {
                        list.add(person);
                    }
                }
                return ok(list);
            }
            case "/api/icCard/add": {
                IcPerson person = person("icuCordId", form.get("icuCordId"));
                if (person == null) return result(1, "该身份证号未开户");
                if (card(form.get("icBh")) != null) return result(1, "该卡已被使用");
                IcCard card = new IcCard();
                card.setId(id("c"));
                card.setCreateDate(now);
                card.setIcBh(form.get("icBh"));
                card.setIcType(Integer.valueOf(form.get("icType")));
                card.setDevBh(form.get("devBh"));
                card.setIcMu(form.get("icMu"));
                card.setDevMBh(form.get("devMBh"));
                card.setIcBalance(0.0);
                card.setIcStatus("正常");
                card.setIcPerson(person);
                card.setAreaId(personArea.get(person.getId()));
                cards.add(card);
                record(card, "2", 0.0, now);
                return ok(card);
            }
            case "/api/icCard/list": {
                List<IcCard> list = new ArrayList<>();
                for (IcCard card : cards) {
                    if (matches(form.get("areaId"), card.getAreaId()) && matches(form.get("icPersonId"), card.getIcPerson().getId())) {
                        list.add(card);
                    }
                }
                return ok(list);
            }
            case "/api/icCard/getInfo": {
                Map<String, Object> result = result(0, null);
                IcCard card = card(form.get("icBh"));
                if (card != null) result.put("icPerson", card.getIcPerson());
                return result;
            }
            case "/api/icCard/update": {
                IcCard card = card(form.get("icBh"));
                if (card == null) return result(1, "该卡不存在");
                BigDecimal balance = new BigDecimal(form.get("icBalance"));
                BigDecimal added = balance.subtract(BigDecimal.valueOf(card.getIcBalance()));
                card.setIcBalance(balance.doubleValue());
                record(card, "0", added.doubleValue(), now);
                return ok(card);
            }
            case "/api/icCardRecord/list": {
                List<IcCardRecord> list = new ArrayList<>();
                for (IcCardRecord record : records) {
                    if (record.getIcCard().getId().equals(form.get("icCardId"))) list.add(record);
                }
                return ok(page(list));
            }
            case "/api/icCardWaterRecord/list": {
                List<IcWaterRecord> list = new ArrayList<>();
                for (IcWaterRecord record : waterRecords) {
                    if (record.getIcBh().equals(form.get("icBh"))) list.add(record);
                }
                return ok(page(list));
            }
            default:
                return null;
        }
    }

    private void record(IcCard card, String type, double moneys, Date now) {
        IcCardRecord record = new IcCardRecord();
        record.setId(id("r"));
        record.setCreateDate(now);
        record.setIcCard(card);
        record.setType(type);
        record.setMoneys(moneys);
        records.add(record);
    }
}
