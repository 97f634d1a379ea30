/*
 * Robolectric tests drive the card settings screens against card 0 in StubServer.data(): phone
 * book, SOS, family numbers and custom instructions. A list activity is opened through a
 * controller, an editor is started from it, a relationship or contact arrives as an activity
 * result, and after saving the test checks the card's instruction params and the list reloaded by
 * comeBack. Params are compared as comma-joined strings, so the position of every empty slot is
 * checked as well. The nested Contacts provider supplies picker data in place of the device's
 * contacts.
 */
package com.fennovel.hddparent.pages.main.mine.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.dialog.PhoneChooseDialog;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.entity.PhoneBean;
import com.fennovel.hddparent.pages.main.mine.card.family.FamilyNumberActivity;
import com.fennovel.hddparent.pages.main.mine.card.instruction.CustomInstructionActivity;
import com.fennovel.hddparent.pages.main.mine.card.phone.AddOrEditPhoneNumberActivity;
import com.fennovel.hddparent.pages.main.mine.card.phone.PhoneBookActivity;
import com.fennovel.hddparent.pages.main.mine.card.phone.relationship.RelationshipChooseActivity;
import com.fennovel.hddparent.pages.main.mine.card.sos.SosSettingActivity;
import com.fennovel.hddparent.view.BarButtonView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Function;

import stubserver.StubServer;

public class CardJobsTest extends AppTestCase {

    static JsonObject card() {
        // Card 0 is the card the default signIn() signs in on.
        return StubServer.data().getAsJsonArray("cards").get(0).getAsJsonObject();
    }

    /** The server's params of instruction 1 (white list), 2 (SOS) or 3 (family). */
    static String params(int id) {
        // The id is a 1-based index into "instructions". Joining with commas shows empty slots as
        // runs of commas: the phone book's 20 entries (10 name and number pairs) with three pairs
        // filled leave 14 trailing commas.
        JsonArray params = card().getAsJsonArray("instructions").get(id - 1).getAsJsonObject().getAsJsonArray("params");
        return String.join(",", new Gson().fromJson(params, String[].class));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> cls, Function<T, RecyclerView> list, int rows) {
        signIn();
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        // Waits for both the adapter count and laid-out children, because the count can be right
        // before any row view exists.
        waitUntil(() -> list.apply(c.get()).getAdapter().getItemCount() == rows && list.apply(c.get()).getChildCount() > 0);
        return c;
    }

    static <T extends Activity> T openStarted(Class<T> cls) {
        Intent next = nextStarted();
        // Verifies that the intent names the expected class before launching it, so a wrong screen
        // fails here.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return launch(cls, next);
    }

    /** Picks a relationship on RelationshipChooseActivity (a preset row, or typed when row < 0). */
    static void chooseRelationship(AddOrEditPhoneNumberActivity e, int row, String typed) {
        // The name row starts RelationshipChooseActivity for a result.
        click(e, R.id.ll_add_phone_number_name);
        ShadowActivity.IntentForResult sent = shadowOf(e).getNextStartedActivityForResult();
        RelationshipChooseActivity r = launch(RelationshipChooseActivity.class, sent.intent);
        if (row >= 0) {
            // A preset is picked by child index; otherwise a custom name is typed and saved.
            r.rvRelationshipList.getChildAt(row).performClick();
        } else {
            type(r, R.id.edt_relationship_custom, typed);
            click(r, R.id.btn_relationship_save);
        }
        // A result is delivered only if the chooser finished. An invalid typed name keeps it open,
        // so the editor receives nothing.
        if (r.isFinishing()) {
            shadowOf(e).receiveResult(sent.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        }
    }

    /** Back on a list screen that reloads in onStart. */
    static void comeBack(ActivityController<?> c) {
        // Going through restart runs onStart again, which reloads the list from the server.
        c.pause().stop().restart().start().resume();
    }

    @Test
    public void addsPhoneBookNumber() {
        ActivityController<PhoneBookActivity> c = open(PhoneBookActivity.class, a -> a.rvPhoneNumberList, 2);
        RecyclerView rv = c.get().rvPhoneNumberList;
        assertEquals("妈妈", text(rv.getChildAt(1), R.id.tv_phone_number_name));
        assertEquals("13800000002", text(rv.getChildAt(1), R.id.tv_phone_number_phone));
        click(c.get(), R.id.btn_phone_number_add);
        AddOrEditPhoneNumberActivity e = openStarted(AddOrEditPhoneNumberActivity.class);
        // Preset row 2 is "爷爷".
        chooseRelationship(e, 2, null);
        assertEquals("爷爷", ((TextView) e.findViewById(R.id.tv_add_phone_number_name)).getText().toString());
        type(e, R.id.edt_add_phone_number_number, "13900000003");
        click(e, R.id.btn_add_phone_number_save);
        waitUntil(e::isFinishing);
        assertEquals("设置成功", lastToast());
        // The new pair fills the third slot, and the remaining 14 slots stay empty.
        assertEquals("爸爸,13800000001,妈妈,13800000002,爷爷,13900000003,,,,,,,,,,,,,,", params(1));
        comeBack(c);
        waitUntil(() -> rv.getChildCount() == 3);
        assertEquals("爷爷", text(rv.getChildAt(2), R.id.tv_phone_number_name));
    }

    @Test
    public void editsAndDeletesPhoneBookNumbers() {
        ActivityController<PhoneBookActivity> c = open(PhoneBookActivity.class, a -> a.rvPhoneNumberList, 2);
        RecyclerView rv = c.get().rvPhoneNumberList;
        rv.getChildAt(0).findViewById(R.id.tv_phone_number_edit).performClick();
        AddOrEditPhoneNumberActivity e = openStarted(AddOrEditPhoneNumberActivity.class);
        // In edit mode the title bar's right button reads "删除".
        assertEquals("删除", e.mTitleBar.getRightCtv().getText().toString());
        assertEquals("13800000001", ((EditText) e.findViewById(R.id.edt_add_phone_number_number)).getText().toString());
        chooseRelationship(e, -1, "大伯");
        type(e, R.id.edt_add_phone_number_number, "13700000007");
        click(e, R.id.btn_add_phone_number_save);
        waitUntil(e::isFinishing);
        // The typed relationship and the new number replace the first pair in place.
        assertTrue(params(1).startsWith("大伯,13700000007,妈妈,13800000002,,"));

        // delete on the list, after the confirm dialog; the book reloads from the server
        comeBack(c);
        waitUntil(() -> "大伯".equals(text(rv.getChildAt(0), R.id.tv_phone_number_name)));
        rv.getChildAt(0).findViewById(R.id.tv_phone_number_delete).performClick();
        settle();
        TipsDialog.getInstance().dialog.findViewById(R.id.tv_dialog_general_confirm).performClick();
        waitUntil(() -> rv.getChildCount() == 1 && "删除成功".equals(lastToast()));
        // Deleting the first row blanks its pair without shifting the others up.
        assertEquals(",,妈妈,13800000002,,,,,,,,,,,,,,,,", params(1));

        // delete from the editor's title bar
        rv.getChildAt(0).findViewById(R.id.tv_phone_number_edit).performClick();
        AddOrEditPhoneNumberActivity e2 = openStarted(AddOrEditPhoneNumberActivity.class);
        // The title bar's delete goes through the same confirm dialog and finishes the editor.
        e2.mTitleBar.getRightCtv().performClick();
        settle();
        TipsDialog.getInstance().dialog.findViewById(R.id.tv_dialog_general_confirm).performClick();
        waitUntil(e2::isFinishing);
        assertEquals(",,,,,,,,,,,,,,,,,,,", params(1));
    }

    @Test
    public void phoneBookRules() {
        // a full book: the add button only toasts the limit
        JsonArray wl = card().getAsJsonArray("instructions").get(0).getAsJsonObject().getAsJsonArray("params");
        // Fills every pair; because i is even, the numbers end in 0, 2, 4, 6 or 8 (i = 12 gives
        // 13800000002).
        for (int i = 0; i < wl.size(); i += 2) {
            wl.set(i, new JsonPrimitive("爸爸"));
            wl.set(i + 1, new JsonPrimitive("1380000000" + i % 10));
        }
        ActivityController<PhoneBookActivity> c = open(PhoneBookActivity.class, a -> a.rvPhoneNumberList, 10);
        click(c.get(), R.id.btn_phone_number_add);
        // With ten pairs the add button only toasts the limit and starts nothing.
        assertEquals("电话本最多只能添加10个号码", lastToast());
        assertNull(nextStarted());

        // the editor refuses a missing or invalid relationship and a number longer than 11
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrEditPhoneNumberActivity.class)
                .putExtra("com.fennovel.qgparent.instructionId", "1").putExtra("com.fennovel.qgparent.phoneSize", 10)
                .putParcelableArrayListExtra("com.fennovel.qgparent.phoneBeanList", new ArrayList<>());
        AddOrEditPhoneNumberActivity e = launch(AddOrEditPhoneNumberActivity.class, intent);
        // A number without a relationship is refused first.
        type(e, R.id.edt_add_phone_number_number, "138");
        click(e, R.id.btn_add_phone_number_save);
        assertEquals(e.getString(R.string.all_no_null_name), lastToast());
        chooseRelationship(e, -1, "大@伯");
        assertEquals(e.getString(R.string.all_invalid_name), lastToast());
        chooseRelationship(e, -1, "大伯");
        type(e, R.id.edt_add_phone_number_number, "138000000011");
        // The clock moves a second between clicks on the same control.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        click(e, R.id.btn_add_phone_number_save);
        assertEquals(e.getString(R.string.all_invalid_phone_number), lastToast());
        // A 12-digit number is refused, and the editor stays open.
        assertFalse(e.isFinishing());
    }

    /** Contacts for the picker: contact 1 has one number, contact 2 has two. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // The number query is answered per contact id in args[0]: contact 1 has one formatted
            // number, any other contact has two.
            if (uri.toString().contains("/phones")) {
                MatrixCursor m = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE});
                if ("1".equals(args[0])) m.addRow(new Object[]{"+86 139-0000-0009", 2});
                else { m.addRow(new Object[]{"137 0000 0001", 2}); m.addRow(new Object[]{"13700000002", 1}); }
                return m;
            }
            MatrixCursor m = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            // The contact query echoes the id from the URI's last segment and always reports that
            // it has a number.
            m.addRow(new Object[]{uri.getLastPathSegment(), "1"});
            return m;
        }
        /**
         * The remaining provider methods do nothing; the tests only query.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void pickContact(Activity a, ShadowActivity.IntentForResult pick, int contact) {
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with a contact URI whose last segment is the contact number, which the
        // provider above reads back.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contact))));
        settle();
    }

    @Test
    public void picksNumbersFromContacts() {
        // Registered under ContactsContract.AUTHORITY, so the app's contact queries reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrEditPhoneNumberActivity.class)
                .putExtra("com.fennovel.qgparent.phoneBeanList", new ArrayList<PhoneBean>());
        AddOrEditPhoneNumberActivity e = launch(AddOrEditPhoneNumberActivity.class, intent);
        EditText number = e.findViewById(R.id.edt_add_phone_number_number);
        click(e, R.id.iv_add_phone_number_contact);
        pickContact(e, shadowOf(e).getNextStartedActivityForResult(), 1);
        // one number: spaces and dashes go, with "+" the first three characters are cut
        assertEquals("13900000009", number.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        click(e, R.id.iv_add_phone_number_contact);
        pickContact(e, shadowOf(e).getNextStartedActivityForResult(), 2);
        // several numbers: the user chooses one
        BaseDialog chooser = PhoneChooseDialog.getInstance().dialog;
        assertTrue(chooser.isShowing());
        ViewGroup list = (ViewGroup) chooser.findViewById(R.id.ll_dialog_choose_list);
        list.getChildAt(0).performClick();
        settle();
        // The first of the two numbers, "137 0000 0001", arrives with its spaces removed.
        assertEquals("13700000001", number.getText().toString());
    }

    @Test
    public void changesFamilyNumbers() {
        ActivityController<FamilyNumberActivity> c = open(FamilyNumberActivity.class, a -> a.rvFamilyNumberList, 2);
        RecyclerView rv = c.get().rvFamilyNumberList;
        ImageView avatar = rv.getChildAt(0).findViewById(R.id.iv_family_number_avatar);
        // A preset relationship gets its own avatar; the typed "舅舅" gets icon_custom below.
        assertEquals(R.drawable.icon_dad, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals("13800000002", text(rv.getChildAt(1), R.id.tv_family_number_phone));
        click(c.get(), R.id.btn_family_number_add);
        AddOrEditPhoneNumberActivity e = openStarted(AddOrEditPhoneNumberActivity.class);
        chooseRelationship(e, -1, "舅舅");
        type(e, R.id.edt_add_phone_number_number, "13600000006");
        click(e, R.id.btn_add_phone_number_save);
        waitUntil(e::isFinishing);
        // The family instruction holds eight entries, four pairs, with the new pair third.
        assertEquals("爸爸,13800000001,妈妈,13800000002,舅舅,13600000006,,", params(3));
        comeBack(c);
        waitUntil(() -> rv.getChildCount() == 3);
        avatar = rv.getChildAt(2).findViewById(R.id.iv_family_number_avatar);
        assertEquals(R.drawable.icon_custom, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void savesSosNumbers() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The SOS list always has three rows, each named by its position.
        ActivityController<SosSettingActivity> c = open(SosSettingActivity.class, a -> a.rvSosSettingList, 3);
        SosSettingActivity s = c.get();
        RecyclerView rv = s.rvSosSettingList;
        assertEquals("SOS号码3", text(rv.getChildAt(2), R.id.tv_sos_setting_name));
        assertEquals("13800000002", text(rv.getChildAt(1), R.id.edt_sos_setting_phone));
        ((EditText) rv.getChildAt(0).findViewById(R.id.edt_sos_setting_phone)).setText("13500000005");
        rv.getChildAt(2).findViewById(R.id.iv_sos_setting_book).performClick();
        settle();
        pickContact(s, shadowOf(s).getNextStartedActivityForResult(), 1);
        waitUntil(() -> "13900000009".equals(text(rv.getChildAt(2), R.id.edt_sos_setting_phone)));
        click(s, R.id.btn_sos_setting_save);
        waitUntil(s::isFinishing);
        assertEquals("保存成功", lastToast());
        // Saved in row order, then read back by a new activity from the server.
        assertEquals("13500000005,13800000002,13900000009", params(2));
        SosSettingActivity again = Robolectric.buildActivity(SosSettingActivity.class).setup().get();
        waitUntil(() -> again.rvSosSettingList.getChildCount() == 3);
        assertEquals("13500000005", text(again.rvSosSettingList.getChildAt(0), R.id.edt_sos_setting_phone));
    }

    @Test
    public void sendsCustomInstructionFromMoreSettings() {
        ActivityController<StudentCardSettingActivity> c = open(StudentCardSettingActivity.class, a -> a.rvStudentCardSettingList, 2);
        RecyclerView rv = c.get().rvStudentCardSettingList;
        BarButtonView reset = rv.getChildAt(1).findViewById(R.id.bbv_student_card_item);
        // The second item of the more-settings list, with its label and icon.
        assertEquals("重置支付宝密码", reset.startText.getText().toString());
        assertEquals(R.drawable.icon_more_pay, shadowOf(reset.startIcon.getDrawable()).getCreatedFromResId());
        rv.getChildAt(0).findViewById(R.id.bbv_student_card_item).performClick();
        CustomInstructionActivity ci = openStarted(CustomInstructionActivity.class);
        View send = ci.findViewById(R.id.btn_custom_instruction_send);
        // Send stays disabled until text is typed.
        assertFalse(send.isEnabled());
        type(ci, R.id.edt_custom_instruction_name, " REBOOT ");
        assertTrue(send.isEnabled());
        click(ci, R.id.btn_custom_instruction_send);
        waitUntil(() -> "指令发送成功".equals(lastToast()));
        JsonObject cmd = card().getAsJsonArray("commands").get(0).getAsJsonObject();
        // The typed text is trimmed before sending, and the command is stored with instruction id
        // "10".
        assertEquals("REBOOT", cmd.get("param").getAsString());
        assertEquals("10", cmd.get("instructionId").getAsString());
        // a failure shows the server's message
        card().getAsJsonArray("members").remove(new JsonPrimitive("10001"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        click(ci, R.id.btn_custom_instruction_send);
        waitUntil(() -> "指令发送失败：您未绑定该学生卡".equals(lastToast()));
    }
}
