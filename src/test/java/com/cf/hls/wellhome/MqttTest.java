/*
 * Sends start and close commands from device popups and checks their effect on the backend. A
 * popup button sends through the activity's service binding, a success toast follows, and the
 * backend's run status then changes and shows up on a refresh. Private fields such as the popup
 * and its PopupWindow are reached by reflection through field and window. The map test also checks
 * when MapActivity asks again for a permission that was denied.
 */
package com.cf.hls.wellhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cf.hls.wellhome.view.PopupView;

import org.junit.Test;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.Host;

/**
 * Start and close commands from the device popups, through MQTTService to the broker stand-in.
 */
public class MqttTest extends AppTest {

    /**
     * Reads a field declared on exactly that type, so an inherited field has to be looked up
     * through the class that declares it.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static PopupWindow window(PopupView popup) throws Exception {
        return (PopupWindow) field(popup, PopupView.class, "popupWindow");
    }

    @Test
    public void startFromTheDeviceListShowsOnTheNextRefresh() throws Exception {
        main(new Intent());
        // pages[0] is the device page; its popup field is read after a row is clicked.
        Object osm = main.pages[0];
        ListView devices = main.findViewById(R.id.listview);
        Host.pullToRefresh(main.findViewById(R.id.mswipeRefreshLayout));
        waitUntil(() -> devices.getCount() == 2);
        devices.performItemClick(devices, 0, 0);
        PopupView popup = (PopupView) field(osm, osm.getClass(), "popup");
        assertEquals("20190001", ((TextView) popup.getmPopupView().findViewById(R.id.title)).getText().toString());
        popup.getmPopupView().findViewById(R.id.start_btn).performClick();
        waitForToast("发送命令成功");
        // Sending the command closes the popup window.
        assertFalse(window(popup).isShowing());

        Host.pullToRefresh(main.findViewById(R.id.mswipeRefreshLayout));
        // The status is read from a freshly built row, so it reflects the refreshed data.
        waitUntil(() -> "状态：启动".equals(((TextView) devices.getAdapter().getView(0, null, devices)
                .findViewById(R.id.start)).getText().toString()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void closeFromTheMapsPopup() throws Exception {
        loggedIn();
        // The server's device list is stored in preferences so MapActivity has devices to place.
        preferences().addDeviceData(post("/api/device/list", "userid", "1001", "dicId", "1").getString("data"));
        // d2 starts out running, so the close command has something to change.
        host.backend.device("d2").setRunStatus("1");
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The storage permission is asked again only while the user may still be asked.
        PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        shadowOf(map.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], false);
        map.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // With no rationale to show, a denial doesn't ask again: the last request is still the
        // same object.
        assertSame(asked, shadowOf(map).getLastRequestedPermission());
        shadowOf(map.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], true);
        map.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // With a rationale to show, a denial asks again, producing a new request.
        assertNotSame(asked, shadowOf(map).getLastRequestedPermission());

        // The overlay's tap listener is private, so it is taken by reflection and called as a tap
        // would call it.
        ItemizedIconOverlay.OnItemGestureListener<OverlayItem> listener = (ItemizedIconOverlay.OnItemGestureListener<OverlayItem>)
                field(map.itemizedIconOverlay, ItemizedIconOverlay.class, "mOnItemGestureListener");
        listener.onItemSingleTapUp(1, map.items.get(1));
        View popup = map.popup.getmPopupView();
        assertEquals("20190002", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        // The service's connection lost: nothing can be sent until it is back.
        IBinder binder = map.stub.asBinder();
        map.mqttServiceConnection.onServiceDisconnected(null);
        popup.findViewById(R.id.close_btn).performClick();
        // With the connection gone, sending fails at once.
        assertEquals("命令发送失败", ShadowToast.getTextOfLatestToast());
        map.mqttServiceConnection.onServiceConnected(null, binder);
        popup.findViewById(R.id.close_btn).performClick();
        waitForToast("发送命令成功");
        // The close command set d2's run status to 0 at the backend.
        assertEquals("0", host.backend.device("d2").getRunStatus());
        assertFalse(window(map.popup).isShowing());
    }

    @Test
    public void anUnknownDevicesReplyShowsItsMessage() throws Exception {
        main(new Intent());
        // The service binds asynchronously, and stub is set only once it is connected.
        waitUntil(() -> main.stub != null);
        main.sendMessage("{\"type\":0,\"id\":\"d9\"}");
        // The toast names the id from the message.
        waitForToast("设备不存在:d9");
    }
}
