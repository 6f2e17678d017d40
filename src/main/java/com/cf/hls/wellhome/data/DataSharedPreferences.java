/*
 * Keeps small string values in Android shared preferences, each kind in its own private preference
 * file named after its key (url, user, persion, data, deviceData, code), plus a four-value display
 * group. Every add or get first calls initShared, which reopens the named file and puts it and a
 * fresh editor into the shared settings and editor fields, so that step must run before either
 * field is used. Writes use commit, which saves synchronously before returning.
 */
package com.cf.hls.wellhome.data;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSharedPreferences {
    private static DataSharedPreferences instance;
    private Context context;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private DataSharedPreferences(Context context) {
        this.context = context;
    }

    /**
     * Creates the single instance from the first context passed; later calls ignore their argument
     * and return that same instance.
     */
    public static DataSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new DataSharedPreferences(context);
        }
        return instance;
    }

    /**
     * Needs at least four entries: pixels[0] to pixels[3] become xPixels, yPixels, dPixels and
     * tPixels, and a shorter array throws before commit, so nothing is saved.
     */
    public void addDisplay(String[] pixels) {
        initShared("display");
        editor.putString("xPixels", pixels[0]);
        editor.putString("yPixels", pixels[1]);
        editor.putString("dPixels", pixels[2]);
        editor.putString("tPixels", pixels[3]);
        editor.commit();
    }

    /**
     * Returns the values in the order addDisplay stored them, with "0" for any key never written.
     */
    public String[] getDisplay() {
        initShared("display");
        String xPixels = settings.getString("xPixels", "0");
        String yPixels = settings.getString("yPixels", "0");
        String dPixels = settings.getString("dPixels", "0");
        String tPixels = settings.getString("tPixels", "0");
        return new String[]{xPixels, yPixels, dPixels, tPixels};
    }

    /**
     * Null until addUrl has stored a value; the other getters below follow the same rule for their
     * own key.
     */
    public String getURL() {
        initShared("url");
        return settings.getString("url", null);
    }

    public synchronized void addUrl(String url) {
        initShared("url");
        editor.putString("url", url);
        editor.commit();
    }
    
    public synchronized void addUser(String data) {
        initShared("user");
        editor.putString("user", data);
        editor.commit();
    }
    public String getUser() {
        initShared("user");
        return settings.getString("user", null);
    }
    
    public synchronized void addPersion(String data) {
        initShared("persion");
        editor.putString("persion", data);
        editor.commit();
    }
    public String getPersion() {
        initShared("persion");
        return settings.getString("persion", null);
    }
    

    public synchronized void addData(String data) {
        initShared("data");
        editor.putString("data", data);
        editor.commit();
    }

    public String getData() {
        initShared("data");
        return settings.getString("data", null);
    }
    
    public synchronized void addDeviceData(String data) {
        initShared("deviceData");
        editor.putString("deviceData", data);
        editor.commit();
    }

    public String getDeviceData() {
        initShared("deviceData");
        return settings.getString("deviceData", null);
    }

    public void addCode(String code) {
        initShared("code");
        editor.putString("code", code);
        editor.commit();
    }

    public String getCode() {
        initShared("code");
        return settings.getString("code", null);
    }

    /**
     * Replaces both shared fields on each call, so the editor a caller uses belongs to the file it
     * just named and commits only that file's puts.
     */
    private void initShared(String name) {
        settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = settings.edit();
    }
}
