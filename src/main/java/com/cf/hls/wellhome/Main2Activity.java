/*
 * Hosts eight function pages as fragments, shown one at a time from the options menu, and connects
 * them to MIFARE Classic cards over NFC and to an MQTT command service. onCreate sends the user
 * back to login when no user is stored. Otherwise it parses the stored user JSON into a Bundle
 * handed to every page. While the activity is resumed, card taps come back here through foreground
 * dispatch and onNewIntent. readCard dumps every block as hex into nfcData and passes it to the
 * visible page, which can later write through onActivityWrite using the remembered tag. Pages send
 * device commands with sendMessage, and the service's replies come back through iSeAidlInterface
 * as toasts.
 */
package com.cf.hls.wellhome;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cf.hls.wellhome.adapter.FileAdapter;
import com.cf.hls.wellhome.data.DataSharedPreferences;
import com.cf.hls.wellhome.frag.CardFragment;
import com.cf.hls.wellhome.frag.ConsumerFragment;
import com.cf.hls.wellhome.frag.OsmFragment;
import com.cf.hls.wellhome.frag.RechFragment;
import com.cf.hls.wellhome.frag.RechargeFragment;
import com.cf.hls.wellhome.frag.ReplaceFragment;
import com.cf.hls.wellhome.frag.SettingFragment;
import com.cf.hls.wellhome.frag.UserFragment;
import com.cf.hls.wellhome.frag.face.OnActivityListener;
import com.cf.hls.wellhome.frag.face.OnFragmentContext;
import com.cf.hls.wellhome.frag.face.OnFragmentInteractionListener;
import com.cf.hls.wellhome.service.MQTTService;
import com.cf.hls.wellhome.utils.Tools;
import com.vondear.rxtool.view.RxToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面:逐页显示各功能页,读写IC卡,发送设备命令
 */
public class Main2Activity extends AppCompatActivity implements OnActivityListener {
    /**
     * Index in this array equals both the menu item id and the index into pages, so the order must
     * match the pages array built in onCreate.
     */
    static final String[] TITLES = {"设备列表", "开户", "开卡", "充值", "补卡", "设置卡", "消费记录", "充值记录"};
    /**
     * Menu id one past the last title, so it can't clash with a page index; with eight titles it
     * is 8.
     */
    static final int MAP = TITLES.length;

    DataSharedPreferences preferences;
    Toolbar toolbar;
    Fragment[] pages;
    /**
     * The visible fragment, null before the first showPage; showPage hides it, and readCard sends
     * card data to it.
     */
    Fragment shown;
    String userid;
    String areaId;
    NfcAdapter nfcAdapter;
    PendingIntent pendingIntent;
    /**
     * Tag of the last card read in full; onActivityWrite reopens the card from it.
     */
    Tag tag;
    /**
     * Block dump of the last full read, indexed [sector][block], returned to pages by
     * onActivityTabFragmentGetNfc.
     */
    String[][] nfcData;
    /**
     * Null until the service connects and again after it disconnects; sendMessage checks it before
     * use.
     */
    IMyAidlInterface stub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = DataSharedPreferences.getInstance(this);
        // With no stored user, onActivityLoyout goes to login and finishes, skipping
        // setContentView, pages and bindService; this is why onDestroy tests pages before
        // unbinding.
        if (TextUtils.isEmpty(preferences.getUser())) {
            onActivityLoyout();
            return;
        }
        setContentView(R.layout.activity_main2);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle bundle = new Bundle();
        // If a key is missing, getString throws and the keys after it are never put; the pages are
        // still built from whatever the bundle holds by then.
        try {
            JSONObject user = new JSONObject(preferences.getUser());
            userid = user.getString("userid");
            areaId = user.getString("areaId");
            bundle.putString("userid", userid);
            bundle.putString("areaId", areaId);
            bundle.putString("devRegion", user.getString("devRegion"));
            bundle.putString("devBm", user.getString("devBm"));
            bundle.putString("steppedWater", user.getString("steppedWater"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same bundle object is passed to every page factory.
        pages = new Fragment[]{OsmFragment.newInstance(bundle), UserFragment.newInstance(bundle),
                CardFragment.newInstance(bundle), RechFragment.newInstance(bundle),
                ReplaceFragment.newInstance(bundle), SettingFragment.newInstance(bundle),
                ConsumerFragment.newInstance(bundle), RechargeFragment.newInstance(bundle)};
        // The first title's page is shown on start.
        showPage(0);

        // A filePath extra makes the files list visible and fills it with that directory's
        // entries.
        String filePath = getIntent().getStringExtra("filePath");
        if (filePath != null) {
            FileAdapter fileAdapter = new FileAdapter(this);
            fileAdapter.setFiles(Arrays.asList(new File(filePath).listFiles()));
            ListView files = findViewById(R.id.files);
            files.setAdapter(fileAdapter);
            files.setVisibility(View.VISIBLE);
        }

        // Null on devices without NFC; onResume and onPause check for that.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The pending intent targets this same activity with SINGLE_TOP, so a tap during
        // foreground dispatch arrives in onNewIntent instead of a new instance; FLAG_MUTABLE lets
        // the system add the tag extra.
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        // Handles a launch caused by a card tap; readCard returns at once when the intent carries
        // no tag.
        readCard(getIntent());

        // BIND_AUTO_CREATE starts the service if needed, but stub is only set later in
        // onServiceConnected, so commands sent before then fail with a toast.
        bindService(new Intent(this, MQTTService.class), mqttServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Hides the current page and then shows the requested one, adding it the first time, so an
     * added page keeps its views and state. commitNow applies this at once, so shown and the title
     * match the screen when the method returns. A page that implements OnFragmentContext has its
     * card list reloaded every time it is shown.
     */
    void showPage(int index) {
        Fragment page = pages[index];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shown != null) {
            transaction.hide(shown);
        }
        if (page.isAdded()) {
            transaction.show(page);
        } else {
            transaction.add(R.id.content, page);
        }
        transaction.commitNow();
        shown = page;
        setTitle(TITLES[index]);
        if (page instanceof OnFragmentContext) {
            loadCards((OnFragmentContext) page);
        }
    }

    //消费记录和充值记录页显示本区域的卡
    private void loadCards(final OnFragmentContext page) {
        // Uses the static Tools.URL set at login; the data string of a successful reply goes to
        // the page unparsed.
        PostFormBuilder builder = OkHttpUtils.post().url(Tools.URL + "/api/icCard/list");
        builder.addParams("userid", userid);
        builder.addParams("areaId", areaId);
        // Sent as an empty value rather than left out.
        builder.addParams("icPersonId", "");
        builder.build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                RxToast.error("获取失败,请稍后重试!");
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Code 0 delivers data, 3 toasts msg and then logs out through
                    // onActivityLoyout (ending this activity), and any other code toasts msg only
                    // if the reply has one.
                    switch (jsonObject.getInt("result_code")) {
                        case 0:
                            page.onFragmentContent(jsonObject.getString("data"));
                            break;
                        case 3:
                            RxToast.error(jsonObject.getString("msg"));
                            onActivityLoyout();
                            break;
                        default:
                            if (!jsonObject.isNull("msg"))
                                RxToast.error(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's id and order equal its page index, which onOptionsItemSelected passes
        // straight to showPage.
        for (int i = 0; i < TITLES.length; i++) {
            menu.add(Menu.NONE, i, i, TITLES[i]);
        }
        menu.add(Menu.NONE, MAP, MAP, "地图");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the extra map item opens another screen, and it is started on top of this one;
        // every other id is a page index.
        if (item.getItemId() == MAP) {
            startActivity(new Intent(this, MapActivity.class));
        } else {
            showPage(item.getItemId());
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Null filters and tech lists make every tag discovered while this activity is in
            // front come to it.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Foreground dispatch is only allowed while resumed, so it is turned off here each
            // time the activity pauses.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readCard(intent);
    }

    //读出每个扇区的每一块(十六进制大写),交给当前页
    private void readCard(Intent intent) {
        Tag tagged = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tagged == null) return;
        // Null when the tag isn't MIFARE Classic or the device lacks support for it.
        MifareClassic card = MifareClassic.get(tagged);
        if (card == null) {
            RxToast.error("不支持的卡片");
            return;
        }
        // Rows are sized per sector because sectors can differ in block count; a 1K card gives 16
        // rows of 4 blocks, each block 32 hex characters.
        String[][] data = new String[card.getSectorCount()][];
        try {
            card.connect();
            for (int sector = 0; sector < data.length; sector++) {
                // Every sector must open with the default key A; the first failure aborts the
                // whole read, so tag and nfcData keep their previous values.
                if (!card.authenticateSectorWithKeyA(sector, MifareClassic.KEY_DEFAULT)) {
                    throw new IOException("扇区" + sector + "认证失败");
                }
                data[sector] = new String[card.getBlockCountInSector(sector)];
                for (int block = 0; block < data[sector].length; block++) {
                    // sectorToBlock gives the sector's first absolute block, and block is the
                    // offset from it.
                    data[sector][block] = hex(card.readBlock(card.sectorToBlock(sector) + block));
                }
            }
        } catch (IOException e) {
            RxToast.error("读卡失败:" + e.getMessage());
            return;
        } finally {
            // Closes the card after a full read, after a failure and on the early return alike.
            close(card);
        }
        // Assigned together and only after a full read, so both describe the same card.
        tag = tagged;
        nfcData = data;
        //万能卡
        if ("05".equals(data[12][0].substring(8, 10))) {
            // Set when the fifth byte (hex characters 8 and 9) of block 0 in sector 12 matches;
            // the flag is then passed to the page below.
            Tools.unlock = true;
        }
        // Only a page implementing OnFragmentInteractionListener is told about the tap; nfcData is
        // updated either way.
        if (shown instanceof OnFragmentInteractionListener) {
            ((OnFragmentInteractionListener) shown).onFragmentInteraction(data);
            ((OnFragmentInteractionListener) shown).onRefrashStatus(Tools.unlock);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // The formatter treats a negative Byte as unsigned by adding 256, so (byte) 0xAB
            // prints AB rather than a sign-extended value.
            builder.append(String.format(Locale.ROOT, "%02X", b));
        }
        return builder.toString();
    }

    private static void close(MifareClassic card) {
        try {
            // Errors on close are only logged, so they don't replace the result of the read or
            // write.
            card.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String[][] onActivityTabFragmentGetNfc() {
        return nfcData;
    }

    @Override
    public boolean onActivityWrite(int[] blocks, byte[][] data) {
        // Returns false until a card has been read in full.
        if (tag == null) return false;
        MifareClassic card = MifareClassic.get(tag);
        try {
            card.connect();
            // blocks and data are parallel, and data[i] goes to absolute block blocks[i]. Each
            // entry authenticates its own sector with the default key A. The first failure returns
            // false, and blocks written before it stay written.
            for (int i = 0; i < data.length; i++) {
                if (!card.authenticateSectorWithKeyA(card.blockToSector(blocks[i]), MifareClassic.KEY_DEFAULT)) {
                    return false;
                }
                card.writeBlock(blocks[i], data[i]);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Runtime exceptions from the card calls are caught too, so they also return false
            // instead of crashing.
            return false;
        } finally {
            close(card);
        }
    }

    @Override
    public void onActivityLoyout() {
        // An empty user is what onCreate checks, so the next start goes to login.
        preferences.addUser("");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void sendMessage(String msg) {
        // Null before the service connects or after it disconnects.
        if (stub == null) {
            RxToast.error("命令发送失败");
            return;
        }
        try {
            // Only queues the command; the outcome arrives later through
            // iSeAidlInterface.onMessage.
            stub.sendMessage(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    ServiceConnection mqttServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registering hands the service this activity's callback, so replies can be pushed
            // back.
            stub = IMyAidlInterface.Stub.asInterface(service);
            try {
                stub.register(iSeAidlInterface);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stub = null;
        }
    };

    ISeAidlInterface.Stub iSeAidlInterface = new ISeAidlInterface.Stub() {
        @Override
        public void onMessage(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                // Replies are JSON: a result of success shows a fixed toast, and any other result
                // shows msg.
                if ("success".equals(jsonObject.getString("result"))) {
                    RxToast.success("发送命令成功");
                } else {
                    RxToast.error(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (pages != null) {
            // Skipped when onCreate redirected to login without binding, since unbinding a
            // connection that was never bound throws.
            unbindService(mqttServiceConnection);
        }
        super.onDestroy();
    }
}
