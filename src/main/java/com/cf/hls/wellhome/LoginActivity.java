/*
 * Collects the server address, user name and password, stops at the first one left blank after
 * trimming, then posts them as a form to the address plus /api/login while a loading dialog is
 * shown. The JSON reply decides the outcome. A result_code of 0 stores the returned data string as
 * the user, the current time in milliseconds as a code, and the address. It then copies the
 * address into Tools.URL and replaces this screen with Main2Activity. Any other code only toasts
 * msg.
 */
package com.cf.hls.wellhome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cf.hls.wellhome.data.DataSharedPreferences;
import com.cf.hls.wellhome.utils.Tools;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogLoading;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录:服务器地址、用户名、密码
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText url;
    EditText username;
    EditText password;
    DataSharedPreferences preferences;
    private RxDialogLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar(findViewById(R.id.toolbar));
        preferences = DataSharedPreferences.getInstance(this);
        url = findViewById(R.id.url);
        // Prefilled from preferences.getURL(); a successful login writes the address back with
        // addUrl, so later starts show it again.
        url.setText(preferences.getURL());
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // One dialog serves every click; onError dismisses it, and so does onResponse's finally
        // block, so a reply that fails to parse also closes it.
        loading = new RxDialogLoading(this);
    }

    @Override
    public void onClick(View v) {
        // address is final because the callback reads it after the reply arrives, to save it; each
        // check returns early, so only one toast shows per click.
        final String address = url.getText().toString().trim();
        String name = username.getText().toString().trim();
        String pwd = password.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            RxToast.error("请输入服务器地址");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            RxToast.error("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            RxToast.error("请输入密码");
            return;
        }
        loading.setLoadingText("正在登录");
        loading.show();
        PostFormBuilder builder = OkHttpUtils.post().url(address + "/api/login");
        builder.addParams("username", name);
        builder.addParams("password", pwd);
        builder.build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read as text here and onResponse parses it.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                loading.dismiss();
                RxToast.error("登录失败:" + e.getMessage());
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    if (json.getInt("result_code") == 0) {
                        preferences.addUser(json.getString("data"));
                        preferences.addCode(String.valueOf(System.currentTimeMillis()));
                        preferences.addUrl(address);
                        // Tools.URL is the static base that Main2Activity uses for requests and
                        // MQTTService uses for the broker host, so it has to be set before
                        // Main2Activity starts.
                        Tools.URL = address;
                        startActivity(new Intent(LoginActivity.this, Main2Activity.class));
                        // Finishing removes the login screen, so Back from the main screen does
                        // not return here.
                        finish();
                    } else {
                        RxToast.error(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, with no toast; the finally
                    // block still closes the dialog.
                    e.printStackTrace();
                } finally {
                    loading.dismiss();
                }
            }
        });
    }
}
