/*
 * Tests the user's own profile screen end to end. Each test signs in, seeds the stored profile
 * with command 10106, picks the unit system with metric() and only then opens UserInfoActivity, so
 * the screen loads those values. Edits go through the screen's popups via pick() and are saved
 * with btn_edit. The test waits for the success toast, then reads the profile back with command
 * 10107 and checks the stored strings.
 */
package com.ixrerex.ahealth.t4.profile;

import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;

import com.foamtrace.photopicker.PhotoPickerActivity;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own profile: read, edit in both unit systems, avatar from the picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ProfileRig {

    /**
     * setup() runs the activity to resumed, but the profile arrives later from the server. A
     * non-empty height field is used as the sign that the loaded values are on screen.
     */
    private UserInfoActivity open() {
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        until(() -> text(a, R.id.tv_height).length() > 0, 5000);
        return a;
    }

    /**
     * Robolectric reports runtime permissions as denied unless they are granted. These two are
     * granted before the avatar flow starts.
     */
    private void grant() {
        ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        app.grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
    }

    @Test
    public void editProfileInMetricUnitsAndChangeAvatarFromThePicker() throws Exception {
        signIn(PHONE);
        cmd(10106, "user_name", PHONE, "realName", "Li Lei", "nickName", "lei", "height", "170", "weight", "60",
                "sex", "1", "birthday", "1990-05-06", "mail", "lei@mail.example", "user_head", "0000");
        metric(true);
        grant();
        // Expected edits from the seeded 170 cm and 60 kg: height two rows up gives 172, weight
        // three rows down gives 57, and the birthday year one row up gives 1991-05-06.
        UserInfoActivity a = open();
        assertEquals("lei", text(a, R.id.et_nickname));
        assertEquals(string(R.string.value_and_unit_cm, 170), text(a, R.id.tv_height));
        assertEquals(string(R.string.value_and_unit_kg, 60), text(a, R.id.tv_weight));

        type(a, R.id.et_nickname, "leilei");
        a.findViewById(R.id.layout_sex).performClick();
        PopupWindow gender = field(a, "mySelectGenderPopupWindow");
        gender.getContentView().findViewById(org.sample.widget.R.id.radio_button_girl).performClick();
        // With zero rows the wheel is left alone and the popup is only confirmed, so the chosen
        // radio button is what gets applied.
        pick(gender, 0, 0);
        a.findViewById(R.id.layout_height).performClick();
        pick(field(a, "mySelectHeightPopupWindow"), org.sample.widget.R.id.pickerview_value, 2);
        a.findViewById(R.id.layout_weight).performClick();
        pick(field(a, "mySelectWeightPopupWindow"), org.sample.widget.R.id.pickerview_value, -3);
        a.findViewById(R.id.layout_birthday).performClick();
        pick(field(a, "mySelectDatePopupWindow"), org.sample.widget.R.id.pickerview_year, 1);

        // Avatar: the photo menu, then the picker returns the chosen image's path.
        a.findViewById(R.id.layout_face).performClick();
        PopupWindow menu = field(a, "mPopupWindow");
        menu.getContentView().findViewById(R.id.textview_photo).performClick();
        // The photo menu starts the picker for a result. The picker is built from that exact
        // intent so its result can be handed back with the matching request.
        Intent pickIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickIntent).setup().get();
        File photo = File.createTempFile("face", ".jpg");
        // Only a real file matters here. Its four bytes are never read as an image by the test.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // The picker itself starts an activity for a result. Feeding it -1, Activity.RESULT_OK,
        // with the temp file's URI stands for the user choosing that photo.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, -1,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(a).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        a.findViewById(R.id.btn_edit).performClick();
        until(() -> string(R.string.operation_success).equals(toast()), 5000);
        JSONObject saved = cmd(10107, "user_name", PHONE);
        assertEquals("leilei", saved.getString("nickName"));
        // The seeded sex was "1". After choosing the girl button it must be stored as "2".
        assertEquals("2", saved.getString("sex"));
        assertEquals("172", saved.getString("height"));
        assertEquals("57", saved.getString("weight"));
        assertEquals("1991-05-06", saved.getString("birthday"));
        // The seeded avatar value "0000" must have been replaced by a link through
        // fileDownload.do.
        assertTrue(saved.getString("user_head").contains("fileDownload.do"));
    }

    @Test
    public void imperialUnitsAreShownAndSentBackInKgAndCm() throws Exception {
        signIn(PHONE);
        cmd(10106, "user_name", PHONE, "realName", "Li Lei", "nickName", "lei", "height", "173", "weight", "70",
                "sex", "1", "birthday", "1990-05-06", "mail", "", "user_head", "0000");
        // Worked display: 173 cm is about 68.1 in, shown as 5 ft 8 in, and 70 kg is about 154.3
        // lb, shown as 154.
        metric(false);
        UserInfoActivity a = open();
        assertEquals(string(R.string.value_and_unit_ft_in, 5, 8), text(a, R.id.tv_height));
        assertEquals(string(R.string.value_and_unit_ib, 154), text(a, R.id.tv_weight));

        a.findViewById(R.id.layout_height).performClick();
        pick(field(a, "selectDoubleValuePopupWindow"), org.sample.widget.R.id.pickerview_right, 1);
        a.findViewById(R.id.btn_edit).performClick();
        until(() -> string(R.string.operation_success).equals(toast()), 5000);
        JSONObject saved = cmd(10107, "user_name", PHONE);
        assertEquals("175", saved.getString("height"));   // 5 ft 9 in = 69 in = 175.26 cm
        // Weight was not edited. The stored 70 must come back unchanged and not drift through the
        // 154 lb shown on screen.
        assertEquals("70", saved.getString("weight"));
    }

    @Test
    public void aProfileWithNoBirthdayIsShown() throws Exception {
        signIn(PHONE);
        cmd(10106, "user_name", PHONE, "realName", "Li Lei", "nickName", "lei", "height", "170", "weight", "60",
                "sex", "1", "birthday", "", "mail", "", "user_head", "0000");
        // Seeding can only store an empty birthday string. The recorder turns it into JSON null in
        // the reply, and the test passes if the screen still loads.
        rewrite = reply -> reply.replace("\"birthday\":\"\"", "\"birthday\":null");
        UserInfoActivity a = open();
        assertEquals(string(R.string.value_and_unit_cm, 170), text(a, R.id.tv_height));
    }

    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        signIn(PHONE);
        cmd(10106, "user_name", PHONE, "realName", "Li Lei", "nickName", "lei", "height", "170", "weight", "60",
                "sex", "1", "birthday", "1990-05-06", "mail", "", "user_head", "0000");
        UserInfoActivity a = open();
        type(a, R.id.et_nickname, "");
        a.findViewById(R.id.btn_edit).performClick();
        // The empty nickname is refused by a toast that is checked right away, with no waiting for
        // any reply.
        assertEquals(string(R.string.nickname_not_empty), toast());
        // Gives any request that might still go out time to reach the server before the stored
        // nickname is checked.
        settle(200);
        assertEquals("lei", cmd(10107, "user_name", PHONE).getString("nickName"));
    }
}
