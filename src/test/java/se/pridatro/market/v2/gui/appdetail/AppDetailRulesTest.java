/*
 * Robolectric tests of the app detail page's download button, run against the server that
 * StoreServerRule supplies. Each test prepares the device through AppDetail's helpers and opens
 * the page for app 1001. It then waits with await for the view state it expects. Download progress
 * is fed in as broadcasts on DownloadObservable's intent filter, and AppDetail's service helpers
 * show whether DownloadService was started.
 */
package se.pridatro.market.v2.gui.appdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static se.pridatro.market.v2.StoreServerRule.await;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.app;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.open;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.serviceStarted;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.startedService;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule.AppDetailActivityManager.IntentWrapper;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.services.download.DownloadService;

/** Rules the app page's button rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailRulesTest {

    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule public StoreServerRule store = new StoreServerRule();

    @Test
    public void buttonFollowsInstalledVersionAndDownloadProgress() throws Exception {
        // With version 11 of the package marked installed, the button is expected to read Update.
        // The room test, which installs nothing, expects Get it instead.
        AppDetail.installed("com.example.blockpuzzle", 11);
        Activity page = open(1001);
        TextView button = page.findViewById(R.id.download_button);
        await(() -> "Update".equals(button.getText().toString()));

        // A DOWNLOADING event for the same package with d 512 and tot 1024, so the label is
        // expected to read 512 * 100 / 1024 = 50%.
        app().sendBroadcast(new Intent(DownloadObservable.INTENT_FILTER).putExtra("e", "DOWNLOADING")
                .putExtra("p", "com.example.blockpuzzle").putExtra("d", 512L).putExtra("tot", 1024L));
        TextView percent = page.findViewById(R.id.progress_bar_label);
        // isShown is checked as well, so the label must be visible and not merely hold the text.
        await(() -> percent.isShown() && "50%".equals(percent.getText().toString()));
        app().sendBroadcast(new Intent(DownloadObservable.INTENT_FILTER).putExtra("e", "DOWNLOAD_FLOW_COMPLETED").putExtra("p", "com.example.blockpuzzle"));
        // After DOWNLOAD_FLOW_COMPLETED the button must be visible again, so the progress state
        // does not stay on screen.
        await(button::isShown);
    }

    @Test
    public void downloadNeedsRoomOnTheDevice() throws Exception {
        // Only the cache dir's stats are registered: 100000 blocks, of which 10 are free and
        // available, so the room check is expected to query that path.
        ShadowStatFs.registerStats(app().getCacheDir(), 100000, 10, 10); // 40 kB free
        Activity page = open(1001);
        TextView button = page.findViewById(R.id.download_button);
        await(() -> "Get it".equals(button.getText().toString()));
        // The click, not the page opening, is what runs the space check.
        button.performClick();
        // Both the wait and the lookup below keep only AlertDialog instances among all shown
        // dialogs and take the first.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(AlertDialog.class::isInstance));
        TextView message = ShadowDialog.getShownDialogs().stream().filter(AlertDialog.class::isInstance).findFirst().get().findViewById(android.R.id.message);
        assertEquals(app().getString(R.string.This_device_doesnt_have_enough_space_to___), message.getText().toString());
        // The page falls back to showing its button, and the last check proves no DownloadService
        // was started.
        await(button::isShown);
        assertFalse(serviceStarted(DownloadService.class));
    }

    @Test
    public void downloadLinkStartsTheDownloadAsThePageOpens() throws Exception {
        AppDetail.device();
        IntentWrapper intent = new IntentWrapper().appId(1001);
        // installApp is set before the page opens, so the download starts without any click, as a
        // download link does.
        intent.installApp.set(true);
        open(intent);
        // The started service's p extra names the package of app 1001, the same key the progress
        // broadcasts use.
        assertEquals("com.example.blockpuzzle", startedService(DownloadService.class).getStringExtra("p"));
    }
}
