/*
 * Base class for Robolectric tests that drive the app the way a user would. Each test creates its
 * own Host before it runs and closes it afterwards. loggedIn logs in over HTTP with host.backend's
 * account and stores the result as LoginActivity does, so main can start Main2Activity past its
 * login check. Pages are switched through showPage, card taps arrive as new intents carrying
 * ShadowMifareClassic tags, and forms are filled and clicked by view id. waitUntil and
 * waitForToast poll until asynchronous replies appear.
 */
package com.cf.hls.wellhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cf.hls.wellhome.data.DataSharedPreferences;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import standin.Host;
import standin.ShadowMifareClassic;

/**
 * Runs each test with the backend, broker and card stand-ins, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Host host;
    protected ActivityController<Main2Activity> controller;
    protected Main2Activity main;

    @Before
    public void startHost() throws Exception {
        host = new Host();
    }

    @After
    public void stopHost() {
        host.close();
    }

    protected static DataSharedPreferences preferences() {
        return DataSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Posts a form to the backend stand-in, as the app does, and returns its answer.
     */
    protected JSONObject post(String route, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // fields alternate name and value, e.g. post("/api/login", "username", "a", "password",
        // "b") sends two fields; an odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(host.backend.url() + route).post(form.build()).build();
        // Runs synchronously on the shared OkHttpUtils client; try-with-resources closes the
        // response.
        try (Response response = OkHttpUtils.getClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * What LoginActivity stores for the sample account.
     */
    protected void loggedIn() throws Exception {
        // Unlike LoginActivity, this sets neither the stored url nor Tools.URL.
        JSONObject login = post("/api/login", "username", host.backend.username(), "password", host.backend.password());
        preferences().addUser(login.getString("data"));
        preferences().addCode(String.valueOf(System.currentTimeMillis()));
    }

    protected Main2Activity main(Intent intent) throws Exception {
        loggedIn();
        // setup runs create, start and resume, so foreground dispatch is enabled and the service
        // bind is requested.
        controller = Robolectric.buildActivity(Main2Activity.class, intent).setup();
        main = controller.get();
        return main;
    }

    protected Fragment page(int index) {
        // Going through showPage means OnFragmentContext pages also reload their card list.
        main.showPage(index);
        return main.pages[index];
    }

    protected void tap(String cardId) {
        // newIntent delivers to onNewIntent and so to readCard, like a tap while the activity is
        // in front.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, ShadowMifareClassic.tag(cardId)));
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The account page's form, filled for a new person with this id number.
     */
    protected static void fillAccount(View page, String idNumber) {
        type(page, R.id.icuName, "李四");
        type(page, R.id.icuCordId, idNumber);
        type(page, R.id.icuTel, "13800000002");
        type(page, R.id.icuAdress, "西村");
        type(page, R.id.icuNum, "8");
    }

    protected static void waitUntil(BooleanSupplier condition) {
        Host.waitUntil(condition);
    }

    protected static void waitForToast(String text) {
        // Compares only the most recent toast, so a match followed by another toast doesn't
        // satisfy it.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent started(Activity from) {
        // Takes the next activity started from this one off Robolectric's queue, or null when
        // there is none.
        return shadowOf(from).getNextStartedActivity();
    }
}
