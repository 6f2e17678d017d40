/*
 * Checks the main screen. Its menu opens each page in main.pages with arguments taken from the
 * stored user, and the MAP item starts MapActivity. A login the server no longer knows sends the
 * user back to LoginActivity, and MediaReceiver opens the screen on a mounted drive's files.
 */
package com.cf.hls.wellhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.Host;

public class Main2ActivityTest extends AppTest {

    @Test
    public void everyPageOpensFromTheMenuWithTheStoredUsersArguments() throws Exception {
        main(new Intent());
        JSONObject user = new JSONObject(preferences().getUser());
        // Menu position i maps to main.pages[i] and to Main2Activity.TITLES[i].
        for (int i = 0; i < main.pages.length; i++) {
            shadowOf(main).clickMenuItem(i);
            Fragment page = main.pages[i];
            assertNotNull(page.getView());
            assertEquals(Main2Activity.TITLES[i], main.getTitle());
            Bundle arguments = page.getArguments();
            for (String key : new String[]{"userid", "areaId", "devRegion", "devBm"}) {
                assertEquals(user.getString(key), arguments.getString(key));
            }
            // steppedWater arrives as a JSON string inside the arguments.
            assertEquals("1", new JSONObject(arguments.getString("steppedWater")).getString("type"));
        }
        shadowOf(main).clickMenuItem(Main2Activity.MAP);
        assertEquals(MapActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void anExpiredLoginLogsOut() throws Exception {
        main(new Intent());
        // The server no longer knows this operator.
        host.close();
        // A fresh Host replaces the one the login belongs to.
        host = new Host();
        Host.pullToRefresh(main.findViewById(R.id.mswipeRefreshLayout));
        waitUntil(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        // Logging out sets the stored user to an empty string; it doesn't remove it.
        assertEquals("", preferences().getUser());
    }

    @Test
    public void theRecordPagesGetTheAreasCards() throws Exception {
        main(new Intent());
        // Pages 6 and 7 each use their own list id.
        for (int index : new int[]{6, 7}) {
            ListView cards = page(index).getView().findViewById(index == 6 ? R.id.consListView : R.id.rechListView);
            waitUntil(() -> cards.getCount() == 1);
        }
    }

    @Test
    public void aMountedDriveOpensTheMainScreenWithItsFiles() throws Exception {
        File drive = Files.createTempDirectory("usb").toFile();
        // The drive holds a folder, a text file and a file with no extension: three entries in
        // all.
        new File(drive, "20240101").mkdir();
        File readme = new File(drive, "readme.txt");
        readme.createNewFile();
        new File(drive, "2024").createNewFile();
        // A path that can't be listed opens nothing.
        new MediaReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(readme)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(drive));
        new MediaReceiver().onReceive(RuntimeEnvironment.getApplication(), mounted);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The receiver passes the drive's path as the filePath extra.
        assertEquals(drive.getPath(), started.getStringExtra("filePath"));
        main(started);
        ListView files = main.findViewById(R.id.files);
        assertEquals(View.VISIBLE, files.getVisibility());
        // All three entries are listed.
        assertEquals(3, files.getCount());
    }
}
