/*
 * Follows the page's download button through its outcomes, on the device prepared by
 * AppDetail.device. A free app is fetched by DownloadService, handed to the package installer and
 * then opened. A paid app leads to purchase and a club app to subscription, neither starting a
 * download. An installed app is uninstalled from the button's menu, and the unknown-sources prompt
 * retries the install. The download and install steps run in services and activities started from
 * intents the app requests, so the tests read those intents and build the components themselves,
 * in the order the app starts them.
 */
package se.pridatro.market.v2.gui.appdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.StoreServerRule.await;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.APK;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.app;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.open;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.packages;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.serviceStarted;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.startedActivity;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.startedService;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipInputStream;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.gui.Screen;
import se.pridatro.market.v2.gui.activitys.AppDetailActivity;
import se.pridatro.market.v2.gui.activitys.DialogActivity;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.activitys.purchase.AppPurchaseActivity;
import se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity;
import se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManager;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.services.download.ApkInstallerBroadcastReceiver;
import se.pridatro.market.v2.services.download.DownloadService;

/** Getting, buying, opening and uninstalling an app from its page. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailDownloadTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    @Before
    public void device() throws Exception {
        // Runs before each test so both cache directories have room and an installer exists.
        AppDetail.device();
    }

    @Test
    public void freeAppFromTheStartPageIsDownloadedInstalledAndOpened() throws Exception {
        // Unknown sources are off; from Android O the system installer asks for the store itself.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        // Starts from the start page and reaches the app page through the intent its tile starts.
        Activity start = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Screen.awaitTexts(start, "Block Puzzle");
        Screen.tap(start, "Block Puzzle");
        Activity page = Robolectric.buildActivity(AppDetailActivity.class,
                startedActivity(i -> new ComponentName(app(), AppDetailActivity.class).equals(i.getComponent()))).setup().get();
        TextView button = page.findViewById(R.id.download_button);
        // The button must first read Get it, and the click shows the progress bar.
        await(() -> "Get it".equals(button.getText().toString()));
        button.performClick();
        await(() -> page.findViewById(R.id.download_progress).isShown());

        // The service is created from the start intent the page sent; startCommand(0, 1) passes no
        // flags and start id 1.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, startedService(DownloadService.class)).create().startCommand(0, 1);
        // The service then asks to view the downloaded APK, which the installer registered by
        // device answers.
        Intent install = startedActivity(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(APK, install.getType());
        // The file named by the URI's last path segment lies in the external cache, and its first
        // zip entry must be the manifest.
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(new File(app().getExternalCacheDir(), install.getData().getLastPathSegment())))) {
            assertEquals("AndroidManifest.xml", apk.getNextEntry().getName());
        }
        // The app is already recorded as acquired.
        assertTrue(new MyAppsDbAccess(app()).isAcquired("com.example.blockpuzzle"));
        // The service stops itself when done, and destroy then ends its lifecycle.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        // Once the package is installed, the button reads Open and launches the package's main
        // activity.
        AppDetail.installed("com.example.blockpuzzle", 12);
        await(() -> "Open".equals(button.getText().toString()));
        button.performClick();
        assertEquals("com.example.blockpuzzle", startedActivity(i -> Intent.ACTION_MAIN.equals(i.getAction())).getComponent().getPackageName());
    }

    @Test
    public void cancellingAnotherAppLeavesTheRunningDownloadAlone() throws Exception {
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        // The private inProgressRequestPackageName field is set by reflection so the service looks
        // busy with blockpuzzle.
        Field running = DownloadService.class.getDeclaredField("inProgressRequestPackageName");
        running.setAccessible(true);
        running.set(service.get(), "com.example.blockpuzzle");
        // A cancel for another package must leave that field unchanged.
        service.withIntent(new Intent(app(), DownloadService.class).putExtra(DownloadService.ACTION, DownloadService.ACTION_CANCEL)
                .putExtra(DownloadService.PACKAGE_NAME, "com.example.other")).startCommand(0, 1);
        assertEquals("com.example.blockpuzzle", running.get(service.get()));
        service.destroy();
    }

    @Test
    public void paidAppIsBoughtFirstAndNotDownloadedUnpaid() throws Exception {
        Activity page = open(1008);
        TextView button = page.findViewById(R.id.download_button);
        // The button shows the price of item 1008 instead of Get it.
        await(() -> "5.00 SEK".equals(button.getText().toString()));
        button.performClick();

        Intent purchase = startedActivity(i -> new ComponentName(app(), AppPurchaseActivity.class).equals(i.getComponent()));
        assertEquals(1008, purchase.getIntExtra("appId", 0));
        Activity buying = Robolectric.buildActivity(AppPurchaseActivity.class, purchase).setup().get();
        await(() -> Screen.texts(buying).contains("Demo payment")); // the user sees the price, pays nothing and goes back
        // Going back leaves the page showing the price, and no download service was started.
        buying.onBackPressed();
        await(() -> button.isShown() && "5.00 SEK".equals(button.getText().toString()));
        assertFalse(serviceStarted(DownloadService.class));
    }

    @Test
    public void clubAppAsksToSubscribeFirst() throws Exception {
        Activity page = open(1004);
        TextView button = page.findViewById(R.id.download_button);
        await(() -> "9.00 SEK".equals(button.getText().toString()));
        button.performClick();

        // Takes the first start that has any component, so the subscription screen must be the
        // first explicit start after the click.
        Intent subscribe = startedActivity(i -> i.getComponent() != null);
        assertEquals(new ComponentName(app(), SubscribeActivity.class), subscribe.getComponent());
        // The club travels as a Parcelable extra of the subscribe intent.
        assertEquals("kidsclub", subscribe.<StoreConfigData.SubscriptionClubData>getParcelableExtra("subscriptionClubData").club);
        assertFalse(serviceStarted(DownloadService.class));
    }

    @Test
    public void installedAppIsUninstalledFromTheMenuAndTheButtonTurnsBackToGet() throws Exception {
        AppDetail.installed("com.example.blockpuzzle", 12);
        Activity page = open(1001);
        TextView button = page.findViewById(R.id.download_button);
        await(() -> "Open".equals(button.getText().toString()));
        // The menu next to the button lists Uninstall first, and choosing it asks the system to
        // delete the package.
        page.findViewById(R.id.download_button_menu).performClick();
        android.view.Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(app().getString(R.string.Uninstall), menu.getItem(0).getTitle());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        Intent uninstall = startedActivity(i -> Intent.ACTION_DELETE.equals(i.getAction()));
        assertEquals("package:com.example.blockpuzzle", uninstall.getDataString());

        // The test removes the package and sends the removal broadcast itself, as the system
        // would, and the button turns back to Get it.
        packages().deletePackage("com.example.blockpuzzle");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.blockpuzzle")));
        await(() -> "Get it".equals(button.getText().toString()));
    }

    @Test
    public void unknownSourcesDialogRetriesTheInstallWhenItCloses() throws Exception {
        // The installer receiver shows this prompt when unknown sources are off, which it can see
        // only below Android O; on SDK 35 they count as allowed, so the prompt closes as it resumes.
        Intent retry = new Intent(app(), ApkInstallerBroadcastReceiver.class).putExtra("p", "com.example.blockpuzzle")
                .putExtra("uri_path", Uri.parse("content://se.pridatro.onmob_glo_g_ng.provider/download_cache/1")).putExtra("f", "/1");
        // The prompt gets a broadcast to ApkInstallerBroadcastReceiver carrying the package,
        // content URI and file path; FLAG_IMMUTABLE is set because newer platforms require a
        // PendingIntent to state its mutability.
        new UnknownSourcesDialogManager(app()).show(PendingIntent.getBroadcast(app(), 0, retry, PendingIntent.FLAG_IMMUTABLE));

        // The prompt arrives as a DialogActivity; once it runs, the retry leads to a view intent
        // for the same content URI, and the dialog finishes.
        Intent dialog = startedActivity(i -> new ComponentName(app(), DialogActivity.class).equals(i.getComponent()));
        Activity shown = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        Intent install = startedActivity(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("content://se.pridatro.onmob_glo_g_ng.provider/download_cache/1", install.getDataString());
        await(shown::isFinishing);
    }
}
