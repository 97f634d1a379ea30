/*
 * Exercises the baby information screen and its editors against the stub server. openInfo signs
 * in, launches the info activity and waits until the server's nickname is shown. Each test then
 * opens an editor or dialog, makes the change, checks the first card in the stub data, and hands
 * the editor's result back to the info screen by hand with receiveResult. The avatar tests grant
 * permissions up front and follow the pick or capture intent into the crop intent and the upload.
 */
package com.fennovel.hddparent.pages.main.mine.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.dialog.ChooseListDialog;
import com.fennovel.hddparent.pages.dialog.GenderChooseDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.view.BarButtonView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import stubserver.StubServer;

public class BabyInfoJobsTest extends AppTestCase {

    /**
     * The first card in the stub data, read live so tests can see exactly what the app sent to the
     * server.
     */
    static JsonObject card() {
        return StubServer.data().getAsJsonArray("cards").get(0).getAsJsonObject();
    }

    static String end(Activity a, int id) {
        return ((BarButtonView) a.findViewById(id)).getEndTextView().getText().toString();
    }

    static BabyInformationActivity openInfo() {
        signIn();
        BabyInformationActivity a = launch(BabyInformationActivity.class);
        // The nickname 小明 appearing shows the server load has filled the screen, so the other rows
        // can be read right after this returns.
        waitUntil(() -> "小明".equals(end(a, R.id.bbv_mine_baby_information_nickname)));
        return a;
    }

    @Test
    public void showsBabyInformation() {
        BabyInformationActivity a = openInfo();
        assertEquals("王小明", end(a, R.id.bbv_mine_baby_information_name));
        assertEquals("男", end(a, R.id.bbv_mine_baby_information_gender));
        assertEquals("14700000001", end(a, R.id.bbv_mine_baby_information_phone_number));
        assertEquals("南山实验学校", end(a, R.id.bbv_mine_baby_information_school));
        assertEquals("三年级二班", end(a, R.id.bbv_mine_baby_information_class));
        // The avatar loads after the text rows, so it gets its own wait until a bitmap drawable is
        // in place.
        waitUntil(() -> a.civMineBabyInformationProfilePicture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void editsNickname() {
        BabyInformationActivity a = openInfo();
        click(a, R.id.bbv_mine_baby_information_nickname);
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        // The nickname row starts BabyNameActivity for a result and passes the current nickname
        // under the name extra.
        assertEquals("小明", sent.intent.getStringExtra("com.fennovel.qgparent.name"));
        BabyNameActivity n = launch(BabyNameActivity.class, sent.intent);
        n.bbvBabyNameLayout.getEditText().setText("小@明");
        click(n, R.id.btn_baby_name_save);
        // A name containing "@" is rejected with the invalid-name toast before anything is sent,
        // and the editor stays open.
        assertEquals(a.getString(R.string.all_invalid_name), lastToast());
        n.bbvBabyNameLayout.getEditText().setText("明明");
        click(n, R.id.btn_baby_name_save);
        waitUntil(n::isFinishing);
        assertEquals("明明", card().get("nickName").getAsString());
        // Hands the editor's result back to the info screen by hand, which is what makes the row
        // show the new nickname.
        shadowOf(a).receiveResult(sent.intent, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        assertEquals("明明", end(a, R.id.bbv_mine_baby_information_nickname));
    }

    @Test
    public void emptyNicknameIsSentAndReturned() {
        signIn();
        // Started directly with only the name extra, without the info screen in front of it.
        BabyNameActivity n = launch(BabyNameActivity.class, new Intent(RuntimeEnvironment.getApplication(), BabyNameActivity.class)
                .putExtra("com.fennovel.qgparent.name", "小明"));
        n.bbvBabyNameLayout.getEditText().setText("");
        click(n, R.id.btn_baby_name_save);
        waitUntil(n::isFinishing);
        // An empty name passes the check: the editor finishes with RESULT_OK, returns an empty
        // string, and the server's nickName becomes empty.
        assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
        assertEquals("", shadowOf(n).getResultIntent().getStringExtra("com.fennovel.qgparent.name"));
        assertEquals("", card().get("nickName").getAsString());
    }

    @Test
    public void editsCardPhone() {
        BabyInformationActivity a = openInfo();
        click(a, R.id.bbv_mine_baby_information_phone_number);
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        BabyPhoneNumberActivity p = launch(BabyPhoneNumberActivity.class, sent.intent);
        // The phone editor is prefilled with the card's current number taken from the intent it
        // was started with.
        assertEquals("14700000001", p.bbvBabyPhoneLayout.getEditText().getText().toString());
        p.bbvBabyPhoneLayout.getEditText().setText("1470000");
        click(p, R.id.btn_baby_phone_save);
        // A seven-digit number is refused with the invalid-phone toast; the eleven-digit one below
        // is accepted and stored in the card's "sim" field.
        assertEquals(a.getString(R.string.all_invalid_phone), lastToast());
        p.bbvBabyPhoneLayout.getEditText().setText("13912345678");
        click(p, R.id.btn_baby_phone_save);
        waitUntil(p::isFinishing);
        assertEquals("13912345678", card().get("sim").getAsString());
        shadowOf(a).receiveResult(sent.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals("13912345678", end(a, R.id.bbv_mine_baby_information_phone_number));
    }

    @Test
    public void picksGender() {
        BabyInformationActivity a = openInfo();
        click(a, R.id.bbv_mine_baby_information_gender);
        // GenderChooseDialog.get() holds the dialog that is showing. Its list layout may hold
        // views other than TextViews, so the loop picks the item by its text and taps 女.
        ChooseListDialog chooser = (ChooseListDialog) GenderChooseDialog.get().dialog;
        for (int i = 0; i < chooser.listLayout.getChildCount(); i++) {
            View item = chooser.listLayout.getChildAt(i);
            if (item instanceof TextView && "女".equals(((TextView) item).getText().toString())) {
                item.performClick();
            }
        }
        waitUntil(() -> "女".equals(end(a, R.id.bbv_mine_baby_information_gender)));
        assertEquals("女", card().get("sex").getAsString());
        // Changing the gender saves "sex" and leaves the nickname on the server unchanged.
        assertEquals("小明", card().get("nickName").getAsString());
    }

    @Test
    public void changesAvatarFromAlbumThroughCrop() throws Exception {
        BabyInformationActivity a = openInfo();
        // The permissions are granted before the tap, so the album and camera choices lead
        // straight to their intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.rl_mine_baby_information_profile_picture);
        ((BaseDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_profile_picture_form_album).performClick();
        settle();
        // The album choice starts ACTION_PICK. Returning a picked uri must start the crop step
        // with that uri as data and profilePictureHelper's output uri as EXTRA_OUTPUT.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        assertEquals(a.profilePictureHelper.getOutputUri(), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the crop app's picture; served through the resolver, as Robolectric can't close a provider's file without --add-opens java.io
        shadowOf(a.getContentResolver()).registerInputStream(a.profilePictureHelper.getOutputUri(), new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // A crop result of RESULT_OK with no intent is enough; the cropped picture is read from
        // the output uri registered above.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload shows up as a new photoAddr whose tail varies, so only the fixed prefix is
        // compared.
        waitUntil(() -> card().get("photoAddr").getAsString().startsWith("/photo/865000000000001-"));
        // the reload after the upload closes the waiting dialog
        waitUntil(() -> WaitingDialog.getInstance().dialog == null);
    }

    @Test
    public void cameraPhotoGoesToCrop() {
        BabyInformationActivity a = openInfo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.rl_mine_baby_information_profile_picture);
        ((BaseDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_profile_picture_take_photo).performClick();
        settle();
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera writes to the EXTRA_OUTPUT uri it was given, and that same uri must become
        // the crop intent's data, since the capture result carries no intent.
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(a).getNextStartedActivityForResult().intent.getData());
    }
}
