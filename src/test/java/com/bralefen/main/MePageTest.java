/*
 * Exercises the me tab of the home screen against a local API server. It covers SMS sign-in from
 * the signed-out page, profile edits across four editor screens, follow and fan lists reached from
 * the me page and from another user's profile opened by a link, and an avatar upload from the
 * share card. Tests seed users and follows through AccountRoutes, open screens by clicks and pick
 * each one up with next. Results are read back from both the server's user record and the views.
 * mePage opens home on the me tab, while title, tapCount and findList reach into screens whose
 * titles, header lines and lists are found by position or type.
 */
package com.bralefen.main;

import static com.bralefen.AppLaunch.await;
import static com.bralefen.AppLaunch.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.AppLaunch;
import com.bralefen.R;
import com.bralefen.dispatch.ActivityH5Dispatch;
import com.bralefen.main.oneshare.OneShareDialogActivity;
import com.bralefen.me.ActivityPhotoSourceChoose;
import com.bralefen.me.FocusActivity;
import com.bralefen.me.ModifyUserActivity;
import com.bralefen.me.ModifyUserGenderActivity;
import com.bralefen.me.ModifyUserNickNameActivity;
import com.bralefen.me.ModifyUserSignActivity;
import com.bralefen.me.SettingActivity;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.SmsLoginActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** The me page of the home screen, from the app's start: sign-in, the entries, edit profile, follow list, fans and another user's followings, the share card's avatar. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {

    private ApiStandIn api;

    @Before
    public void setUp() {
        api = ApiStandIn.start();
        api.useAsProxy();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private String signedIn(String mobile, String nickname) {
        return AppLaunch.signedIn(api, mobile, nickname);
    }

    /**
     * Returns the controller rather than the activity, so tests can pause and resume home around
     * the screens it opens.
     */
    private static ActivityController<MainActivity> mePage() throws Exception {
        ActivityController<MainActivity> home = AppLaunch.home();
        home.get().findViewById(R.id.main_tab_me).performClick();
        return home;
    }

    @Test
    public void signedOutMePageSignsInBySmsThenShowsTheEntries() throws Exception {
        ActivityController<MainActivity> home = mePage();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.main_me_login).getVisibility());
        // Signed out, only the login row shows and the entries are hidden; after sign-in the two
        // must swap.
        assertEquals(View.GONE, home.get().findViewById(R.id.main_me_entries).getVisibility());

        home.get().findViewById(R.id.main_me_login).performClick();
        ActivityController<LoginAndRegisterActivity> page = next(LoginAndRegisterActivity.class);
        // Home is paused while the sign-in screen is in front and resumed after sign-in, so the
        // checks below see the me page as it looks after a resume.
        home.pause();
        page.get().findViewById(R.id.bottom_layout).performClick();
        Activity sms = next(SmsLoginActivity.class).get();
        ((EditText) sms.findViewById(R.id.sms_login_mobile)).setText("13900003333");
        sms.findViewById(R.id.sms_login_get_code).performClick();
        // The code the app requested is read back from the server and typed in, so no real SMS is
        // involved.
        await(() -> AccountRoutes.lastCode(api, "13900003333") != null);
        ((EditText) sms.findViewById(R.id.sms_login_code)).setText(AccountRoutes.lastCode(api, "13900003333"));
        sms.findViewById(R.id.sms_login_submit).performClick();
        await(sms::isFinishing);
        // The OK result is handed to the sign-in page with receiveResult, and the page must finish
        // once it gets it.
        shadowOf(page.get()).receiveResult(sms.getIntent(), Activity.RESULT_OK, null);
        assertTrue(page.get().isFinishing());

        home.resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.main_me_login).getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.main_me_entries).getVisibility());
        assertEquals(UserUtils.getNickname(), ((TextView) home.get().findViewById(R.id.nickname)).getText().toString());
        home.get().findViewById(R.id.main_me_setting).performClick();
        // next only checks that the settings screen opens; its controller is not used.
        next(SettingActivity.class);
    }

    @Test
    public void editProfileSavesNicknameSignatureGenderAndBirthday() throws Exception {
        String me = signedIn("13800000041", "oldname");
        ActivityController<MainActivity> home = mePage();
        home.get().findViewById(R.id.main_me_modify).performClick();
        ActivityController<ModifyUserActivity> modify = next(ModifyUserActivity.class);
        TextView nicknameRow = modify.get().findViewById(R.id.modify_user_nickname);
        assertTrue(nicknameRow.getText().toString().endsWith("oldname"));

        nicknameRow.performClick();
        Activity nickname = next(ModifyUserNickNameActivity.class).get();
        // Clearing the name and saving must be refused with the empty-name toast before a valid
        // name is typed and saved.
        nickname.findViewById(R.id.del_iv).performClick();
        nickname.findViewById(R.id.top_bar_right_btn).performClick();
        assertEquals(nickname.getString(R.string.me_username_cannot_null), ShadowToast.getTextOfLatestToast());
        ((EditText) nickname.findViewById(R.id.edit_userinfo_username_edittext)).setText("newname");
        nickname.findViewById(R.id.top_bar_right_btn).performClick();
        await(nickname::isFinishing);

        modify.get().findViewById(R.id.modify_user_signature).performClick();
        Activity sign = next(ModifyUserSignActivity.class).get();
        ((EditText) sign.findViewById(R.id.edit_userinfo_sign_edittext)).setText("hello there");
        sign.findViewById(R.id.top_bar_right_btn).performClick();
        await(sign::isFinishing);

        modify.get().findViewById(R.id.modify_user_gender).performClick();
        Activity gender = next(ModifyUserGenderActivity.class).get();
        gender.findViewById(R.id.rb_girl).performClick();
        gender.findViewById(R.id.top_bar_right_btn).performClick();
        // Saving the gender asks for confirmation in a dialog, and its OK button commits the
        // change.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        await(gender::isFinishing);

        modify.get().findViewById(R.id.modify_user_birthday).performClick();
        // The birthday picker is a DialogFragment, and running the pending transactions lets
        // findFragmentByTag find it at once.
        modify.get().getSupportFragmentManager().executePendingTransactions();
        DialogFragment birthday = (DialogFragment) modify.get().getSupportFragmentManager().findFragmentByTag("birthday");
        Dialog sheet = birthday.getDialog();
        ((WheelView) sheet.findViewById(R.id.id_year)).setCurrentItem(30);
        ((WheelView) sheet.findViewById(R.id.id_month)).setCurrentItem(2);
        ((WheelView) sheet.findViewById(R.id.id_day)).setCurrentItem(6);
        sheet.findViewById(R.id.dialog_selected_ok_tv).performClick();
        // The same profile object is polled until it has a birthday, so it must reflect writes the
        // server makes after this call.
        JSONObject profile = AccountRoutes.user(api, me);
        await(() -> profile.has("birthday"));
        assertTrue(profile.getString("birthday").endsWith("-03-07"));

        assertEquals("newname", profile.getString("nickname"));
        assertEquals("hello there", profile.getString("signature"));
        // F is the value the girl button saves.
        assertEquals("F", profile.getString("gender"));
        // Pausing and resuming the editor must refresh its rows from the saved profile;
        // nicknameRow is the same view looked up before the edits.
        modify.pause().resume();
        assertTrue(nicknameRow.getText().toString().endsWith("newname"));
        assertTrue(((TextView) modify.get().findViewById(R.id.modify_user_signature)).getText().toString().endsWith("hello there"));
        assertTrue(((TextView) modify.get().findViewById(R.id.modify_user_gender)).getText().toString().endsWith(modify.get().getString(R.string.woman)));
        TextView birthdayRow = modify.get().findViewById(R.id.modify_user_birthday);
        await(() -> birthdayRow.getText().toString().endsWith(profile.getString("birthday")));
    }

    @Test
    public void followListShowsTheFollowedUsers() throws Exception {
        String me = signedIn("13800000042", "follower");
        // addUser returns the new user's id, which goes straight into addFollow. Both followed
        // nicknames start with "anchor ", so either list order passes.
        AccountRoutes.addFollow(api, me, AccountRoutes.addUser(api, "13800000043", "secret1", "anchor one"));
        AccountRoutes.addFollow(api, me, AccountRoutes.addUser(api, "13800000044", "secret1", "anchor two"));
        mePage().get().findViewById(R.id.main_me_follow).performClick();
        Activity focus = next(FocusActivity.class).get();
        assertEquals("我的关注", title(focus));
        ListView list = findList(focus.getWindow().getDecorView());
        await(() -> list.getAdapter().getCount() == 2);
        // Each adapter item's string form is expected to begin with the followed user's nickname.
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith("anchor "));
        assertTrue(String.valueOf(list.getAdapter().getItem(1)).startsWith("anchor "));
    }

    @Test
    public void fansListMyFollowersAndAnotherUsersProfileListsItsFollowings() throws Exception {
        String me = signedIn("13800000047", "star");
        String fan = AccountRoutes.addUser(api, "13800000048", "secret1", "fan one");
        AccountRoutes.addFollow(api, fan, me);
        AccountRoutes.addFollow(api, AccountRoutes.addUser(api, "13800000049", "secret1", "fan two"), me);
        AccountRoutes.addFollow(api, fan, AccountRoutes.addUser(api, "13800000050", "secret1", "anchor"));
        AccountRoutes.addFollow(api, me, fan);
        tapCount(mePage().get(), "粉丝");
        Activity myFans = next(FocusActivity.class).get();
        assertEquals("粉丝", title(myFans));
        ListView fans = findList(myFans.getWindow().getDecorView());
        await(() -> fans.getAdapter().getCount() == 2);
        assertTrue(String.valueOf(fans.getAdapter().getItem(0)).startsWith("fan "));
        assertTrue(String.valueOf(fans.getAdapter().getItem(1)).startsWith("fan "));

        // Opens fan one's profile by sending a view link to the dispatch activity, as a link from
        // outside the app would.
        Robolectric.buildActivity(ActivityH5Dispatch.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("streamapp://streamapp.example/goto/profile?userid=" + fan))).setup();
        Activity profile = next(PersonalActivity.class).get();
        // Waits until the header counts load; fan one follows the anchor and star, so its
        // following count reads 2.
        await(() -> ((TextView) profile.findViewById(R.id.focus_fans_praise)).getText().toString().startsWith("关注 2"));
        // The header takes its own height at the top; the page's text stays readable under it.
        TextView text = profile.findViewById(R.id.plain_screen_text);
        assertEquals(profile.getString(R.string.personal_screen_title, fan), text.getText().toString());
        // The header is taken as the second child of the text's parent. It must have a height and
        // end at or above the text's top.
        View header = ((ViewGroup) text.getParent()).getChildAt(1);
        assertTrue(header.getHeight() > 0 && header.getBottom() <= text.getTop());
        tapCount(profile, "粉丝");
        Activity hisFans = next(FocusActivity.class).get();
        assertEquals("粉丝", title(hisFans));
        // Fan one's only follower is the signed-in user.
        await(() -> findList(hisFans.getWindow().getDecorView()).getAdapter().getCount() == 1);
        tapCount(profile, "关注");
        ListView followings = findList(next(FocusActivity.class).get().getWindow().getDecorView());
        await(() -> followings.getAdapter().getCount() == 2);
        List<Object> names = Arrays.asList(followings.getAdapter().getItem(0), followings.getAdapter().getItem(1));
        // Adapter order is not fixed, so both followed nicknames are checked by membership.
        assertTrue(names.contains("star") && names.contains("anchor"));
    }

    /** The follow list's title, above its list. */
    private static String title(Activity focus) {
        // The title is the first child of the content view's root layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) focus.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    /** Taps the count of the profile header's follow/fan line that shows label. */
    private static void tapCount(Activity screen, String label) {
        TextView counts = screen.findViewById(R.id.focus_fans_praise);
        Spanned text = (Spanned) counts.getText();
        // Finds the first occurrence of the label and calls onClick on the first ClickableSpan
        // covering its first character, as a tap on that word would.
        int at = text.toString().indexOf(label);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(counts);
    }

    @Test
    public void theShareCardsNewAvatarIsUploadedAndBecomesTheProfiles() throws Exception {
        String me = signedIn("13800000046", "carder");
        mePage().get().findViewById(R.id.main_me_share_card).performClick();
        Activity card = next(OneShareDialogActivity.class).get();
        card.findViewById(R.id.onesharedialog_image_title).performClick();
        // The avatar tap must start the photo source chooser for a result; the test answers it
        // directly instead of running the chooser.
        Intent choose = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(ActivityPhotoSourceChoose.class.getName(), choose.getComponent().getClassName());

        File picture = new File(card.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 16x16 PNG written to the cache dir serves as the chosen picture and is returned
            // under the file extra.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(card).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("file", picture.getPath()));
        JSONObject profile = AccountRoutes.user(api, me);
        // The upload is asynchronous: the test waits until the server's avatar holds an uploaded
        // image path, then the local current user must carry the same value.
        await(() -> profile.optString("avatar").contains("/image/avatar_"));
        assertEquals(profile.getString("avatar"), UserUtils.getCurrentUser().avatar);
    }

    /**
     * Depth-first search of the view tree that returns the first ListView in child order, or null
     * when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
