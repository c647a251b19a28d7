package com.ixrerex.ahealth.t4.profile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.AddFamilyMemberActivity;
import com.ixrerex.ahealth.t4.activity.ApplyListActivity;
import com.ixrerex.ahealth.t4.activity.FamilyMemberListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Family: members, adding one, removing one, handing over admin, join requests. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest extends ProfileRig {

    /**
     * Button ids of the dialogs the rows open, passed to answer(); which press means delete, hand
     * over, agree or refuse depends on the dialog, as the notes beside each call say.
     */
    private static final int POSITIVE = org.sample.widget.R.id.dialog_positive_btn;
    private static final int NEGATIVE = org.sample.widget.R.id.dialog_negative_btn;
    private static final int NEUTRAL = org.sample.widget.R.id.dialog_neutral_btn;

    private static JSONArray members(String phone, String imei) throws Exception {
        return cmd(10139, "user_phone", phone, "device_imei", imei).getJSONArray("userList");
    }


    /**
     * Finds a member's row by nickname, so the test does not depend on the order the list shows
     * members in; a missing name fails the test with that name.
     */
    private static int positionOf(RecyclerView rv, String family) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (text(row(rv, i), R.id.tv_device_owner_nickname).equals(family)) return i;
        }
        throw new AssertionError(family + " not listed");
    }

    /**
     * Reads a TextView inside a given view, such as a row returned by row().
     */
    private static String text(android.view.View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /** An error page in place of the JSON reply closes the spinner and says so. */
    @Test
    public void anErrorPageInPlaceOfTheReplyClosesTheSpinner() throws Exception {
        signIn("13900000034");
        bindWatch("13900000034", "86000000000034");
        AddFamilyMemberActivity add = Robolectric.buildActivity(AddFamilyMemberActivity.class).setup().get();
        type(add, R.id.et_nickname, "Son");
        type(add, R.id.et_account, "13900000032");
        // errorPage is static and the @Before method resets only sent and rewrite, so the finally
        // block must clear it or the rest of the class would get error pages too.
        errorPage = true;
        try {
            add.findViewById(R.id.btn_add).performClick();
            until(() -> string(R.string.network_exception).equals(toast()), 5000);
        } finally {
            errorPage = false;
        }
        // The spinner shown while the request ran must be gone after the failure, not left over
        // the form.
        assertFalse(loading());
    }

    @Test
    public void adminAddsRemovesAndHandsOverToMembers() throws Exception {
        // The two accounts added below must exist as users, so they sign in first; 13900000031
        // signs in last and binds the watch, which makes it the admin.
        signIn("13900000032");
        signIn("13900000033");
        signIn("13900000031");
        bindWatch("13900000031", "86000000000031");
        // isAdmin true opens the list in admin mode; at first the only member is the admin itself,
        // named Grandpa by bindWatch.
        ActivityController<FamilyMemberListActivity> screen = Robolectric.buildActivity(FamilyMemberListActivity.class,
                new Intent().putExtra("isAdmin", true)).setup();
        FamilyMemberListActivity list = screen.get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        until(() -> rv.getAdapter().getItemCount() == 1, 5000);

        navRight(list);
        AddFamilyMemberActivity add = next(list, AddFamilyMemberActivity.class);
        type(add, R.id.et_nickname, "Son");
        add.findViewById(R.id.btn_add).performClick();
        // An empty account is refused at once, before any request, so no wait is needed.
        assertEquals(string(R.string.account_not_empty), toast());
        type(add, R.id.et_account, "13900009999");               // no such user: refused, the form stays usable
        add.findViewById(R.id.btn_add).performClick();
        until(() -> string(R.string.family_member_2).equals(toast()), 5000);
        assertFalse(loading());
        // The nickname Son typed earlier is still in the form, so only the account changes.
        type(add, R.id.et_account, "13900000032");
        add.findViewById(R.id.btn_add).performClick();
        until(add::isFinishing, 5000);
        navRight(list);
        AddFamilyMemberActivity again = next(list, AddFamilyMemberActivity.class);
        type(again, R.id.et_account, "13900000033");
        type(again, R.id.et_nickname, "Daughter");
        again.findViewById(R.id.btn_add).performClick();
        until(again::isFinishing, 5000);
        assertEquals(3, members("13900000031", "86000000000031").length());

        // Pausing and resuming makes the list load again, now with the two added members.
        screen.pause().resume();
        until(() -> rv.getAdapter().getItemCount() == 3, 5000);
        row(rv, positionOf(rv, "Grandpa")).performClick();   // the admin itself: refused
        assertEquals(string(R.string.cur_is_admin), toast());

        row(rv, positionOf(rv, "Son")).performClick();
        answer(NEUTRAL);                                      // delete
        answer(POSITIVE);
        until(() -> rv.getAdapter().getItemCount() == 2, 5000);

        row(rv, positionOf(rv, "Daughter")).performClick();
        answer(POSITIVE);                                     // hand over admin
        // The second positive press confirms the handover; the list screen then finishes and the
        // server reports isAdmin 0 for the old admin and 1 for the new one.
        answer(POSITIVE);
        until(list::isFinishing, 5000);
        assertEquals(0, cmd(10178, "user_phone", "13900000031", "device_imei", "86000000000031").getInt("isAdmin"));
        assertEquals(1, cmd(10178, "user_phone", "13900000033", "device_imei", "86000000000031").getInt("isAdmin"));
    }

    @Test
    public void joinRequestsAreAgreedAndRefused() throws Exception {
        signIn("13900000041");
        bindWatch("13900000041", "86000000000041");
        for (String p : new String[]{"13900000042", "13900000043"}) {
            signIn(p);
            // Each other user asks to join the watch with family_name "F" plus the phone's last
            // two digits, for 13900000042 "F42"; these become the two join requests the admin
            // sees.
            cmd(10103, "user_phone", p, "device_imei", "86000000000041", "family_name", "F" + p.substring(9), "family_role", 0);
        }
        // Signs the admin in again so the request list opened next is the admin's.
        signIn("13900000041");
        ApplyListActivity a = Robolectric.buildActivity(ApplyListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.datas);
        until(() -> list.getAdapter().getCount() == 2, 5000);
        // populateItems lays out the list's rows so performItemClick has a row view to click.
        org.robolectric.Shadows.shadowOf(list).populateItems();
        org.robolectric.Shadows.shadowOf(list).performItemClick(0);
        answer(POSITIVE);                                     // agree
        until(() -> list.getAdapter().getCount() == 1, 5000);
        org.robolectric.Shadows.shadowOf(list).performItemClick(0);
        answer(NEGATIVE);                                     // refuse
        until(() -> list.getAdapter().getCount() == 0, 5000);
        // Two members remain, the admin and the agreed user; the contains check shows the first
        // request, from 13900000042, was the one agreed.
        assertEquals(2, members("13900000041", "86000000000041").length());
        assertTrue(members("13900000041", "86000000000041").toString().contains("13900000042"));
    }
}
