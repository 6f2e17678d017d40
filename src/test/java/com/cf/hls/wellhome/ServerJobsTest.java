/*
 * Runs jobs whose only outside effect is on the server: opening an account, refreshing and caching
 * the device list, picking a person or a card for the caller, and listing consumption and recharge
 * records. Tests post to the backend directly to set up or check data. They wait on list counts or
 * toasts because the answers arrive asynchronously.
 */
package com.cf.hls.wellhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allenliu.sidebar.SideBar;
import com.cf.hls.wellhome.adapter.CardRecordAdapter;
import com.cf.hls.wellhome.adapter.WaterRecordAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

/**
 * Jobs that run through the server alone, on the app's own pages.
 */
public class ServerJobsTest extends AppTest {

    /**
     * Builds the row from the adapter and clicks it, since a list that has never been laid out has
     * no child views to click.
     */
    private static void tapItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void openAnAccount() throws Exception {
        main(new Intent());
        View page = page(1).getView();
        // This ID number has 17 digits, one short of the 18 that succeed below.
        fillAccount(page, "11010119900101002");
        click(page, R.id.btn_kh);
        assertEquals("请填写正确的身份证号码", ShadowToast.getTextOfLatestToast());

        type(page, R.id.icuCordId, "110101199001010022");
        click(page, R.id.btn_kh);
        waitForToast("开户成功");
        // The server lists the new person under the ID number.
        assertEquals("李四", post("/api/icPerson/list", "userid", "1001", "areaId", "101", "icuCordId", "110101199001010022")
                .getJSONArray("data").getJSONObject(0).getString("icuName"));
    }

    @Test
    public void theDeviceListRefreshesAndIsShownFromTheCacheNextTime() throws Exception {
        main(new Intent());
        ListView devices = main.findViewById(R.id.listview);
        // The list is empty before the first refresh.
        assertEquals(0, devices.getCount());
        Host.pullToRefresh(main.findViewById(R.id.mswipeRefreshLayout));
        waitUntil(() -> devices.getCount() == 2);

        Main2Activity next = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // A new screen shows both devices without a refresh, from the cached list.
        assertEquals(2, ((ListView) next.findViewById(R.id.listview)).getCount());

        // A refresh that the server can't answer stops spinning.
        host.backend.stop();
        SwipeRefreshLayout swipe = main.findViewById(R.id.mswipeRefreshLayout);
        Host.pullToRefresh(swipe);
        // The spinner stops even though no answer comes.
        waitUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void chooseAPersonJumpingByLetter() throws Exception {
        loggedIn();
        // Adds a second person next to the one the host already has.
        post("/api/icPerson/add", "userid", "1001", "areaId", "101", "icuName", "王五",
                "icuCordId", "110101199001010033", "icuTel", "13800000003", "icuAdress", "北村", "icuNum", "6");
        Intent intent = new Intent().putExtra("userid", "1001").putExtra("areaId", "101");
        SelectPersionActivity select = Robolectric.buildActivity(SelectPersionActivity.class, intent).setup().get();
        ListView persons = select.findViewById(R.id.listview);
        waitUntil(() -> persons.getCount() == 2);
        // The loaded person list is also stored in preferences.
        assertNotNull(preferences().getPersion());

        // "W", the 23rd of 26 letters.
        SideBar bar = select.findViewById(R.id.bar);
        // 22.5 of 26 is the middle of the 23rd slot, so the touch lands on W and not on a slot
        // edge.
        float y = bar.getHeight() * 22.5f / 26;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The list jumps to the person under W, at position 1.
        assertEquals(1, persons.getSelectedItemPosition());

        tapItem(persons, 1);
        // 500 is the person picker's result code.
        assertEquals(500, shadowOf(select).getResultCode());
        Intent picked = shadowOf(select).getResultIntent();
        assertEquals("王五", picked.getStringExtra("name"));
        assertEquals("110101199001010033", picked.getStringExtra("icuCordId"));
        assertEquals("6", picked.getStringExtra("icuNum"));
        assertNotNull(picked.getStringExtra("id"));
    }

    @Test
    public void chooseACard() throws Exception {
        loggedIn();
        Intent intent = new Intent().putExtra("userid", "1001").putExtra("areaId", "101").putExtra("icPersonId", "p1");
        Activity select = Robolectric.buildActivity(SelectCardActivity.class, intent).setup().get();
        ListView cards = select.findViewById(R.id.listview);
        waitUntil(() -> cards.getCount() == 1);
        tapItem(cards, 0);
        // 600 is the card picker's result code.
        assertEquals(600, shadowOf(select).getResultCode());
        assertEquals("A1B2C3D4", shadowOf(select).getResultIntent().getStringExtra("icBh"));
        assertEquals("0001", shadowOf(select).getResultIntent().getStringExtra("devMBh"));
    }

    @Test
    public void consumptionRecordsOfACardOrAWarningWhenItHasNone() throws Exception {
        main(new Intent());
        // Adds a second card that has no consumption records.
        post("/api/icCard/add", "userid", "1001", "icBh", "0B0B0B0B", "icType", "1", "icuCordId", "110101199001010011",
                "devBh", "20190001", "icMu", "3", "devMBh", "0009");
        ListView list = page(6).getView().findViewById(R.id.consListView);
        waitUntil(() -> list.getCount() == 2);
        // The new card, at position 1, has no records, so a warning toast shows.
        tapItem(list, 1);
        waitForToast("没有相关数据");

        tapItem(list, 0);
        // Tapping a card swaps the list's adapter for its records.
        waitUntil(() -> list.getAdapter() instanceof WaterRecordAdapter);
        View record = list.getAdapter().getView(0, null, list);
        assertEquals("30.0", ((TextView) record.findViewById(R.id.water)).getText().toString());
        assertEquals("1.5", ((TextView) record.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void rechargeRecordsOfACard() throws Exception {
        main(new Intent());
        // Changing the balance at the server makes a recharge record appear on the card.
        post("/api/icCard/update", "userid", "1001", "icBh", "A1B2C3D4", "icBalance", "80.0");
        ListView list = page(7).getView().findViewById(R.id.rechListView);
        waitUntil(() -> list.getCount() == 1);
        tapItem(list, 0);
        waitUntil(() -> list.getAdapter() instanceof CardRecordAdapter);
        View record = list.getAdapter().getView(0, null, list);
        assertEquals("充值", ((TextView) record.findViewById(R.id.type_name)).getText().toString());
        assertEquals("30.0", ((TextView) record.findViewById(R.id.m)).getText().toString());
    }
}
