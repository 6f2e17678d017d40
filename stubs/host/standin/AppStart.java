package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.WelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as its host would (mvn -q test -Dtest=AppStart): the welcome screen, the
 * permissions granted as a user tapping Allow, its 3 s, the login with the sample account and the
 * main screen, each printed as its title and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        Activity wel = Robolectric.buildActivity(WelActivity.class).setup().get();
        print(wel);
        // The permission dialog's button asks; the user allows all.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.findViewById(R.id.btn_go).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(wel).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            wel.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity login = next(wel);
        print(login);
        ((EditText) login.findViewById(R.id.username)).setText(host.backend.username());
        ((EditText) login.findViewById(R.id.password)).setText(host.backend.password());
        login.findViewById(R.id.btn_login).performClick();
        Host.waitUntil(login::isFinishing);
        Activity main = next(login);
        Host.pullToRefresh(main.findViewById(R.id.mswipeRefreshLayout));
        ListView devices = main.findViewById(R.id.listview);
        Host.waitUntil(() -> devices.getCount() > 0);
        print(main);
        host.close();
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(intentClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("   " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
