/*
 * Robolectric tests that drive MainActivity through its tabs, its card list, unbinding, the update
 * download and network-loss notices, all against the in-memory JSON that StubServer serves. Each
 * test signs in, edits StubServer.data() to set up its case, opens the activity and then waits for
 * the outcome. The helpers mine, tips and tapCard wait for asynchronous loading or layout before
 * they hand anything back, so tests use them instead of reading views directly. Started activities
 * are read in order with nextStarted, and a null read at the end shows that nothing more was
 * started.
 */
package com.fennovel.hddparent.pages.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.interfaces.IOnUpdatingListener;
import com.fennovel.hddparent.pages.device.DeviceListActivity;
import com.fennovel.hddparent.pages.device.bind.ScanCodeAddDeviceActivity;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.main.alarm.MessageFragment;
import com.fennovel.hddparent.pages.main.location.LocationFragment;
import com.fennovel.hddparent.pages.main.mine.MineFragment;
import com.fennovel.hddparent.tools.observer.info.InfoObservable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class MainJobsTest extends AppTestCase {

    /**
     * Puts the tab index in the launch extra. The tests' instanceof checks show that 0 opens on
     * the location tab and 2 opens on the mine tab.
     */
    static MainActivity openMain(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("com.fennovel.qgparent.position", position);
        return launch(MainActivity.class, intent);
    }

    /**
     * Returns fragments[2] only once its adapter holds three entries, because the list fills
     * asynchronously after launch. Those entries are the user's cards plus the trailing add entry,
     * which tapCard(mine, 2) uses to open the scanner.
     */
    static MineFragment mine(MainActivity a) {
        MineFragment mine = (MineFragment) a.fragments[2];
        waitUntil(() -> mine.adapter.getData().size() == 3);
        return mine;
    }

    /**
     * Scrolls first and lets layout run, because findViewHolderForAdapterPosition returns null for
     * a position that is not laid out, and performClick on it would then throw.
     */
    static void tapCard(MineFragment mine, int position) {
        mine.rvMineDeviceList.scrollToPosition(position);
        settle();
        mine.rvMineDeviceList.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    @Test
    public void tabsAndSwipingCardsSwitchesDevice() {
        signIn();
        MainActivity a = openMain(0);
        assertTrue(a.current instanceof LocationFragment);
        click(a, R.id.rb_main_message);
        assertTrue(a.current instanceof MessageFragment);
        click(a, R.id.rb_main_mine);
        assertTrue(a.rbMainMine.isChecked());
        MineFragment mine = mine(a);
        RecyclerView rv = mine.rvMineDeviceList;
        // Scrolls three quarters of the list's width so the snap lands on the next card. For a
        // width of 1080 that is 810 px.
        rv.smoothScrollBy(rv.getWidth() * 3 / 4, 0);
        // Each poll advances the main looper by 100 ms so the smooth scroll's animation frames
        // actually run. Without that, the stored imei would never change.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "865000000000002".equals(Hawk.get("imei"));
        });
        // The card picked on the mine tab also reaches the location fragment, not only the stored
        // value.
        assertEquals("865000000000002", ((LocationFragment) a.fragments[0]).imei);
        assertTrue(openMain(2).current instanceof MineFragment);
    }

    @Test
    public void addCardOpensScannerUpToFiveCards() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity a = openMain(2);
        MineFragment mine = mine(a);
        tapCard(mine, 2);
        Intent scan = nextStarted(a);
        assertEquals(ScanCodeAddDeviceActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner intent must carry the flag marking that it was started from the main screen.
        assertTrue(scan.getBooleanExtra("com.fennovel.qgparent.fromMain", false));
        // Adds three cards whose imeis end in 4, 5 and 6 (for example "86500000000000" + 4 gives
        // 865000000000004). That makes five cards plus the add entry, six rows in all.
        for (int i = 4; i <= 6; i++) {
            // deepCopy keeps each copy from sharing card 2's members array. Without it, adding
            // "10001" would also change the original card.
            JsonObject card = StubServer.data().getAsJsonArray("cards").get(2).getAsJsonObject().deepCopy();
            card.addProperty("imei", "86500000000000" + i);
            card.getAsJsonArray("members").add("10001");
            StubServer.data().getAsJsonArray("cards").add(card);
        }
        // The app does not see edited stub data until this notification. The wait that follows
        // shows the list has reloaded with six rows.
        InfoObservable.get().notifyInfoChanged();
        waitUntil(() -> mine.adapter.getData().size() == 6);
        // With five cards the add entry only shows the limit toast and starts nothing.
        tapCard(mine, 5);
        assertEquals(a.getString(R.string.activity_device_list_up_to_5_device), lastToast());
        assertNull(nextStarted(a));
    }

    @Test
    public void unbindOpensDeviceList() {
        signIn();
        // Setting the stub's version to the app's own suppresses the update dialog, so the only
        // tips dialog that appears is the unbind confirmation.
        StubServer.data().getAsJsonObject("version").addProperty("versionName", MainActivity.VERSION_NAME);
        MainActivity a = openMain(2);
        mine(a);
        click(a, R.id.bbv_mine_student_card_unbinding);
        tips(R.string.dialog_unbind_title).findViewById(R.id.tv_dialog_general_confirm).performClick();
        waitUntil(() -> {
            // the server changes its data under this lock
            synchronized (StubServer.class) {
                // The quoted form "\"10001\"" matches only that exact member string, not a longer
                // id that merely contains those digits.
                return !StubServer.data().getAsJsonArray("cards").get(0).toString().contains("\"10001\"");
            }
        });
        settle();
        // After the unbind, the stored imei is cleared, exactly one activity (the device list) is
        // started, and MainActivity finishes.
        assertNull(Hawk.get("imei"));
        assertEquals(DeviceListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cardsGoneElsewhereLeaveForDeviceList() {
        signIn();
        StubServer.data().getAsJsonObject("version").addProperty("versionName", MainActivity.VERSION_NAME);
        MainActivity a = openMain(2);
        mine(a);
        // Takes the user out of every card on the server without any action in the app.
        for (JsonElement card : StubServer.data().getAsJsonArray("cards")) {
            card.getAsJsonObject().getAsJsonArray("members").remove(new JsonPrimitive("10001"));
        }
        // Once the app reloads and finds no cards, MainActivity leaves for the device list by
        // itself.
        InfoObservable.get().notifyInfoChanged();
        waitUntil(a::isFinishing);
        assertEquals(DeviceListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusedUnbindKeepsCardAndMainScreen() {
        signIn();
        StubServer.data().getAsJsonObject("version").addProperty("versionName", MainActivity.VERSION_NAME);
        MainActivity a = openMain(2);
        mine(a);
        // Removes the user from card 0 only after the list has loaded. The app still shows the
        // card, but the server refuses to unbind it.
        StubServer.data().getAsJsonArray("cards").get(0).getAsJsonObject().getAsJsonArray("members").remove(new JsonPrimitive("10001"));
        click(a, R.id.bbv_mine_student_card_unbinding);
        tips(R.string.dialog_unbind_title).findViewById(R.id.tv_dialog_general_confirm).performClick();
        // Waits for the server's refusal text to appear as a toast.
        waitUntil(() -> "您未绑定该学生卡".equals(lastToast()));
        settle();
        // The refused unbind must leave the stored imei, the screen and the activity stack as they
        // were.
        assertEquals(IMEI, Hawk.get("imei"));
        assertNull(nextStarted());
        assertTrue(!a.isFinishing());
    }

    /** Android creates the manifest's providers at start; Robolectric does not (robolectric#8461). */
    static void startOkDownload() {
        // Tests call this before opening MainActivity, so the provider exists before the update
        // dialog starts any download.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.fennovel.hddparent.com.liulishuo.okdownload");
    }

    @Test
    public void newVersionDownloadsAndInstalls() {
        signIn();
        startOkDownload();
        MainActivity a = openMain(0);
        // the device's free space: Robolectric reports none unless told, and okdownload checks it against the length
        ShadowStatFs.registerStats(a.getExternalFilesDir(null), 100, 100, 100);
        // Confirming the update dialog starts the download.
        tips(R.string.activity_main_update_title).findViewById(R.id.tv_dialog_general_confirm).performClick();
        // the progress the waiting dialog shows, read after each report (reports arrive on the main thread)
        List<String> shown = new ArrayList<>();
        // The helper's own listener is kept as screen and every call is forwarded to it. That way
        // the dialog text is read right after the screen has updated it.
        IOnUpdatingListener screen = a.updateHelper.listener;
        a.updateHelper.listener = new IOnUpdatingListener() {
            @Override
            public void onDownloadProgress(long soFar, long total, int percent) {
                screen.onDownloadProgress(soFar, total, percent);
                shown.add(((TextView) WaitingDialog.getInstance().dialog.getView(R.id.tv_loading_message)).getText().toString());
            }

            @Override
            public void onDownloadComplete(File file) {
                // "install" is recorded before forwarding, so it lands in the list ahead of
                // anything the install step triggers.
                shown.add("install");
                screen.onDownloadComplete(file);
            }

            @Override
            public void showUpdateFailedDialog(String message) {
                screen.showUpdateFailedDialog(message);
            }
        };
        // Drains started intents until the install request appears, a VIEW intent with the APK
        // MIME type. Any other intents read along the way are dropped.
        waitUntil(() -> {
            Intent i = nextStarted();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                assertEquals("application/vnd.android.package-archive", i.getType());
                return true;
            }
            return false;
        });
        // The whole file was written: 64 × 1024 = 65536 bytes.
        assertEquals(64 * 1024, a.updateHelper.task.getFile().length());
        assertEquals("install", shown.get(shown.size() - 1));
        assertEquals(a.getString(R.string.activity_main_update_progress, 100), shown.get(shown.size() - 2));
        // Every entry except the final "install" must be a percentage. Stripping non-digits from a
        // text showing 42% gives 42, which must lie between 0 and 100.
        for (String text : shown.subList(0, shown.size() - 1)) {
            int percent = Integer.parseInt(text.replaceAll("\\D", ""));
            assertTrue(text, percent >= 0 && percent <= 100);
        }
    }

    @Test
    public void failedDownloadShowsFailure() {
        signIn();
        startOkDownload();
        // The version's url now points at a path the stub does not serve, so the download fails
        // and the failure dialog opens.
        StubServer.data().getAsJsonObject("version").addProperty("url", "/none.apk");
        MainActivity a = openMain(0);
        tips(R.string.activity_main_update_title).findViewById(R.id.tv_dialog_general_confirm).performClick();
        assertTrue(((TextView) tips(R.string.activity_main_update_failed_title).findViewById(R.id.tv_dialog_general_content))
                .getText().toString().startsWith("新版本下载失败"));
    }

    @Test
    public void lostNetworkIsToldOnlyWhileOnMain() {
        signIn();
        // Built without extras. setup() runs create, start and resume, which registers the network
        // callbacks.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network wifi = ShadowNetwork.newInstance(1);
        Network mobile = ShadowNetwork.newInstance(2);
        // leaving the Wi-Fi with mobile data on is not going offline
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            // Each registered callback is called directly with two shadow networks. The ids 1 and
            // 2 only keep them distinct.
            cb.onAvailable(wifi);
            cb.onAvailable(mobile);
            cb.onLost(wifi);
        }
        settle();
        assertFalse(ShadowToast.showedToast(a.getString(R.string.activity_main_network_lost)));
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            // Losing the last remaining network is what produces the toast.
            cb.onLost(mobile);
        }
        settle();
        assertEquals(a.getString(R.string.activity_main_network_lost), lastToast());
        // Pausing must unregister every callback, so no loss is reported once the main screen is
        // left.
        c.pause();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    /** The tips dialog showing the given title, once it shows. */
    static BaseDialog tips(int title) {
        // TipsDialog is one shared instance, so matching the title is what tells the update dialog
        // apart from the unbind dialog. The method polls until the dialog exists, is showing and
        // carries that title.
        waitUntil(() -> TipsDialog.getInstance().dialog != null && TipsDialog.getInstance().dialog.isShowing()
                && ((TextView) TipsDialog.getInstance().dialog.findViewById(R.id.tv_dialog_general_title)).getText()
                .toString().equals(RuntimeEnvironment.getApplication().getString(title)));
        return TipsDialog.getInstance().dialog;
    }
}
