/*
 * Drives the device screens against the stub server. It covers the device list with its
 * current-card mark and switching, binding by scanned QR code, applying to a card's admin, manual
 * IMEI entry, and the empty state. Tests sign in, launch the activity, and feed input through
 * views or the scanner's decodeQRCode. They then wait for main-thread results and read the stub
 * server's data to confirm what was stored.
 */
package com.fennovel.hddparent.pages.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.device.bind.ManualEnterAddDeviceActivity;
import com.fennovel.hddparent.pages.device.bind.ScanCodeAddDeviceActivity;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class DeviceJobsTest extends AppTestCase {
    /**
     * The second test account, which the stub data knows as user 10002.
     */
    static final String PHONE2 = "13800000002";

    @Test
    public void deviceListPicksCardAndAdds() {
        signIn();
        // Camera permission is granted first because the add button opens the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceListActivity a = launch(DeviceListActivity.class);
        // Waits for the signed-in account's two cards to load from the stub.
        waitUntil(() -> a.adapter.getData().size() == 2);
        RecyclerView rv = a.rvDeviceListList;
        View first = rv.getChildAt(0);
        assertEquals("小明", ((TextView) first.findViewById(R.id.tv_switch_device_name)).getText().toString());
        assertEquals("IMEI: " + IMEI, ((TextView) first.findViewById(R.id.tv_switch_device_imei)).getText().toString());
        // The first card carries the stored IMEI and is the only one marked as current.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_switch_device_check).getVisibility());
        assertNotEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.iv_switch_device_check).getVisibility());
        // Waits until the avatar has actually loaded as a bitmap.
        waitUntil(() -> ((ImageView) first.findViewById(R.id.civ_switch_device_profile_picture)).getDrawable() instanceof BitmapDrawable);
        click(a, R.id.btn_device_list_add);
        assertEquals(ScanCodeAddDeviceActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Tapping another card makes it the stored IMEI and returns to MainActivity.
        rv.getChildAt(1).performClick();
        assertEquals("865000000000002", Hawk.get("imei"));
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void scanBindsCardAndOpensMineTab() throws Exception {
        signIn(PHONE2, PASSWORD, IMEI);
        ScanCodeAddDeviceActivity a = openScanner(true);
        // The scanned text has extra characters after the 15-digit IMEI; only the first 15 are
        // expected to be stored.
        a.zxvScanCodeBox.decodeQRCode(qr("865000000000003ABCDE"));
        waitUntil(() -> "865000000000003".equals(Hawk.get("imei")));
        Intent main = nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Opened from the main screen, the scanner sends MainActivity to position 2, and the bound
        // card then lists user 10002 as a member.
        assertEquals(2, main.getIntExtra("com.fennovel.qgparent.position", 0));
        assertTrue(card("865000000000003").toString().contains("\"members\":[\"10002\"]"));
    }

    @Test
    public void scanWithoutCodeToastsAndScansAgain() throws Exception {
        signIn();
        ScanCodeAddDeviceActivity a = openScanner(false);
        // A plain white bitmap holds no code, so the not-recognized toast is expected, and the
        // scanner must still accept the next code.
        Bitmap blank = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        a.zxvScanCodeBox.decodeQRCode(blank);
        settle();
        assertEquals(a.getString(R.string.activity_scan_code_not_recognized_imei), lastToast());
        a.zxvScanCodeBox.decodeQRCode(qr("865000000000003"));
        waitUntil(() -> "865000000000003".equals(Hawk.get("imei")));
        // Not opened from main, so no position extra is sent and the default -1 comes back.
        assertEquals(-1, nextStarted(a).getIntExtra("com.fennovel.qgparent.position", -1));
    }

    @Test
    public void scanCardWithAdminSendsApplication() throws Exception {
        signIn(PHONE2, PASSWORD, IMEI);
        ScanCodeAddDeviceActivity a = openScanner(true);
        a.zxvScanCodeBox.decodeQRCode(qr("865000000000002"));
        // This card already has an admin, so binding becomes an application made through the tips
        // dialog.
        waitUntil(() -> a.tipsDialog != null && a.tipsDialog.isShowing());
        assertTrue(((TextView) a.tipsDialog.findViewById(R.id.tv_dialog_binding_tips_message)).getText().toString().contains("管理员"));
        // A name made only of symbols is rejected with the invalid-name toast.
        a.tipsDialog.etName.setText("@@");
        a.tipsDialog.findViewById(R.id.tv_dialog_binding_tips_confirm).performClick();
        assertEquals(a.getString(R.string.all_invalid_name), lastToast());
        a.tipsDialog.etName.setText("奶奶");
        a.tipsDialog.findViewById(R.id.tv_dialog_binding_tips_confirm).performClick();
        waitUntil(() -> a.getString(R.string.all_send_apply_success).equals(lastToast()));
        // the admin's pending applications now hold it
        assertTrue(StubServer.data().get("applications").toString()
                .contains("\"imei\":\"865000000000002\",\"userId\":\"10002\",\"phone\":\"13800000002\",\"applicantName\":\"奶奶\",\"status\":\"0\""));
        // Applying does not switch the current card; the stored IMEI stays the original one.
        assertEquals(IMEI, Hawk.get("imei"));
    }

    @Test
    public void manualEntryBindsCardOrApplies() {
        signIn(PHONE2, PASSWORD, IMEI);
        ManualEnterAddDeviceActivity a = launch(ManualEnterAddDeviceActivity.class);
        type(a, R.id.edt_manual_enter_imei, "8");
        // The add button stays disabled until the IMEI is long enough, and one digit is not.
        assertFalse(a.btnManualEnterAdd.isEnabled());
        type(a, R.id.edt_manual_enter_imei, "865000000000009");
        click(a, R.id.btn_manual_enter_add);
        waitUntil(() -> !a.loadingDialog.isShowing());
        // An IMEI missing from the stub data ends with the loading dialog closed and this toast
        // shown.
        assertEquals("学生卡不存在，请检查IMEI号", lastToast());
        type(a, R.id.edt_manual_enter_imei, "865000000000002");
        click(a, R.id.btn_manual_enter_add);
        waitUntil(() -> a.tipsDialog != null && a.tipsDialog.isShowing());
        a.tipsDialog.etName.setText("奶奶");
        a.tipsDialog.findViewById(R.id.tv_dialog_binding_tips_confirm).performClick();
        waitUntil(() -> a.getString(R.string.all_send_apply_success).equals(lastToast()));
        // A card with no admin binds directly: the IMEI is stored and MainActivity opens with no
        // position extra.
        type(a, R.id.edt_manual_enter_imei, "865000000000003");
        click(a, R.id.btn_manual_enter_add);
        waitUntil(() -> "865000000000003".equals(Hawk.get("imei")));
        Intent main = nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra("com.fennovel.qgparent.position"));
    }

    @Test
    public void noCardLeadsToAdding() {
        signIn(PHONE2, PASSWORD, null);
        // Removes the second entry from this card's members list before launching; after that the
        // list is expected to be empty.
        card(IMEI).getAsJsonObject().getAsJsonArray("members").remove(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceListActivity a = launch(DeviceListActivity.class);
        waitUntil(() -> a.emptyView.isShown());
        // With no cards, the header add button is hidden and the empty view's own button opens the
        // scanner.
        assertEquals(View.GONE, a.btnDeviceListAdd.getVisibility());
        a.emptyView.findViewById(R.id.btn_device_list_empty_add).performClick();
        settle();
        assertEquals(ScanCodeAddDeviceActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    static ScanCodeAddDeviceActivity openScanner(boolean fromMain) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCodeAddDeviceActivity.class);
        // The flag decides whether a successful bind sends MainActivity a tab position, as the
        // scan tests check.
        intent.putExtra("com.fennovel.qgparent.fromMain", fromMain);
        return launch(ScanCodeAddDeviceActivity.class, intent);
    }

    static Bitmap qr(String text) throws Exception {
        // Encodes the text as a 200 by 200 QR matrix and copies it pixel by pixel into a black and
        // white bitmap that the scanner can decode.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    static JsonElement card(String imei) {
        // Searches the stub server's live card list in order. It returns the element itself, so
        // edits to it change the server's data, and returns null when no card matches.
        for (JsonElement c : StubServer.data().getAsJsonArray("cards")) {
            if (imei.equals(c.getAsJsonObject().get("imei").getAsString())) {
                return c;
            }
        }
        return null;
    }
}
