package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cf.hls.wellhome.data.DataSharedPreferences;
import com.cf.hls.wellhome.service.MQTTService;
import com.cf.hls.wellhome.utils.Tools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run under Robolectric: starts the backend and broker stand-ins on loopback,
 * points the app's server setting at them, registers MQTTService's binder so that bindService
 * reaches it, and lets work from other threads reach the paused main looper.
 */
public class Host {
    public final Backend backend;
    private final ServiceController<MQTTService> service;

    public Host() throws Exception {
        backend = new Backend();
        Broker.start(backend);
        Application app = RuntimeEnvironment.getApplication();
        // The preferences singleton keeps the first context it was given: give it this run's.
        Field instance = DataSharedPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DataSharedPreferences.getInstance(app).addUrl(backend.url());
        Tools.URL = DataSharedPreferences.getInstance(app).getURL();
        Tools.unlock = false;
        ShadowMifareClassic.CARDS.clear();
        service = Robolectric.buildService(MQTTService.class).create();
        Intent intent = new Intent(app, MQTTService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MQTTService.class), service.get().onBind(intent));
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The user's pull on the list: SwipeRefreshLayout calls its listener when it is released.
     */
    public static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    public void close() {
        service.destroy();
        backend.stop();
    }
}
