/*
 * Exercises account screens through clicks and typing: changing the head image through the camera
 * or gallery and the crop screen, editing name and gender, reading child details, binding extra
 * cards, and opening the school website. Photo tests write a JPEG where the camera or gallery
 * would leave it, hand the result back to the screen, confirm ClipPhotoActivity, and pass its
 * result to the caller. Uploads are checked against the server's stored files and against a
 * freshly built login screen, which shows the image the app keeps locally. The teacher test also
 * restarts the server and uploads again, so the cached head image must change to the new upload.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;

import stubserver.SchoolServer;

/** Head image, name and gender, child information, second cards and the school website. */
public class AccountTest extends AppTestSupport {

    private static String text(Activity screen, int id) {
        // Reads the text of the TextView with this id on the screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void popup(String choice) {
        // Clicks the entry with this text in the most recently shown popup window.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice);
    }

    /** A photo as the camera or the gallery leaves it: a JPEG, half this colour and half black. */
    private static void photo(File file, int color) throws Exception {
        // A 400×300 bitmap is filled with the colour; setPixels then writes 200×300 zero pixels
        // (stride 200) from x=200, and these encode as black because JPEG has no alpha.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.setPixels(new int[200 * 300], 0, 0, 200, 0, 200, 300);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the parent folder is created just above, because the target path
            // may not exist yet.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Confirms the crop screen that caller opened, hands its result back and returns the cropped file. */
    private static File crop(Activity caller) {
        ClipPhotoActivity clip = next(ClipPhotoActivity.class);
        // Confirming through the title's right text is expected to finish the crop screen with a
        // result.
        click(clip, R.id.default_title_right_text);
        assertTrue(clip.isFinishing());
        // The crop screen's result code and intent are handed to the caller, as the system would
        // when it closes.
        shadowOf(caller).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The result intent must carry the cropped file's path under "photourl".
        return new File(shadowOf(clip).getResultIntent().getStringExtra("photourl"));
    }

    private static void assertShows(ImageView view, File image) {
        // sameAs compares pixels, so the view must show exactly what decoding the file yields.
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(image.getPath())));
    }

    /** The upload is stored as the user's head image, the server serves it, and a fresh login screen shows it. */
    private void assertUploaded(JSONObject user, File image) throws Exception {
        // headimg becomes an http URL once the upload is accepted; server.files is keyed by that
        // URL's path and must hold the cropped file's exact bytes.
        waitFor(() -> user.getString("headimg").startsWith("http"));
        assertArrayEquals(Files.readAllBytes(image.toPath()), server.files.get(new URI(user.getString("headimg")).getPath()));
        waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A newly built login screen showing the image proves the app stored it outside this
        // session.
        assertShows((ImageView) Robolectric.buildActivity(LoginChooseActivity.class).setup().get().findViewById(R.id.loginchoose_head_img), image);
    }

    @Test
    public void aParentsPhotoIsCroppedUploadedShownAndRememberedForTheLoginScreen() throws Exception {
        mountStorage();
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        click(main, R.id.mine_fragment_myInfo_setting);
        AccountSettingActivity account = next(AccountSettingActivity.class);
        click(account, R.id.account_setting_accout_image_linear);
        popup("拍照");
        // The camera request carries an EXTRA_OUTPUT Uri; the photo is written at its path and the
        // result returns RESULT_OK with no data, as a camera app does.
        Intent camera = shadowOf(account).getNextStartedActivityForResult().intent;
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        File cropped = crop(account);
        JSONObject parent = server.find("parents", "id", "301");
        assertUploaded(parent, cropped);
        assertShows((ImageView) account.findViewById(R.id.account_setting_imageview), cropped);
    }

    /** Picks a photo of this colour from the gallery as the teacher's head image and returns the cropped file. */
    private static File teacherPicture(MainActivity main, int color) throws Exception {
        click(main, R.id.main_activity_linear_mine);
        click(main, R.id.mine_fragment_teacher_headimg);
        popup("从相册选择");
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is just this file's Uri in the result data.
        File picture = new File("/sdcard/DCIM/gallery.jpg");
        photo(picture, color);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return crop(main);
    }

    /** Logs the teacher in and waits until the login screen's copy of the head image is the one the server names. */
    private void loginAndKeepHeadImage(JSONObject user) throws Exception {
        login(1, TEACHER, PASSWORD);
        // The local copy is keyed by file name, taken after the last '/' of the server URL.
        String name = user.getString("headimg").substring(user.getString("headimg").lastIndexOf('/') + 1);
        // The preference key is TEACHER with 1 appended, the same role index passed to login.
        waitFor(() -> name.equals(RuntimeEnvironment.getApplication().getSharedPreferences("user_headimg", 0).getString(TEACHER + 1, "")));
    }

    @Test
    public void aTeachersPictureFromTheGalleryGoesToTheTeacherHeadImageAlsoInALaterRunOfTheServer() throws Exception {
        mountStorage();
        MainActivity main = login(1, TEACHER, PASSWORD);
        File cropped = teacherPicture(main, Color.RED);
        assertUploaded(server.find("teachers", "id", "101"), cropped);
        assertShows((ImageView) main.findViewById(R.id.mine_fragment_teacher_headimg), cropped);
        loginAndKeepHeadImage(server.find("teachers", "id", "101"));

        // A new server is started, and the second upload below must replace the image the app
        // cached from the first.
        server.stop();
        server = new SchoolServer().start();
        File later = teacherPicture(login(1, TEACHER, PASSWORD), Color.GREEN);
        waitFor(() -> server.find("teachers", "id", "101").getString("headimg").startsWith("http"));
        loginAndKeepHeadImage(server.find("teachers", "id", "101"));
        // The login screen must now show the later green picture, not the red one.
        assertShows((ImageView) Robolectric.buildActivity(LoginChooseActivity.class).setup().get().findViewById(R.id.loginchoose_head_img), later);
    }

    @Test
    public void aNewNameAndGenderShowOnTheAccountScreenAndAtTheNextLogin() {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        click(main, R.id.mine_fragment_myInfo_setting);
        AccountSettingActivity account = next(AccountSettingActivity.class);
        click(account, R.id.accout_reviseName_linear);
        ReviseActivity name = next(ReviseActivity.class);
        // Saving before editing is refused with a toast.
        click(name, R.id.default_title_right_text);
        assertEquals("请修改后保存", ShadowToast.getTextOfLatestToast());
        // The typed name has spaces inside and around it, and all of them are removed: " 陈 小明 " is
        // shown as "陈小明".
        type(name, R.id.revise_et, " 陈 小明 ");
        click(name, R.id.default_title_right_text);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        click(account, R.id.accout_reviseSex_linear);
        ReviseSexActivity sex = next(ReviseSexActivity.class);
        ((RadioButton) sex.findViewById(R.id.revise_sex_girl_rb)).setChecked(true);
        // Clearing toasts stops the wait below from passing on the earlier "修改成功".
        ShadowToast.reset();
        click(sex, R.id.default_title_right_rl);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Checks both the screen already open and a fresh login, so the change must come back from
        // the server too.
        for (MainActivity screen : new MainActivity[]{main, login(0, PARENT, PASSWORD)}) {
            click(screen, R.id.main_activity_linear_mine);
            click(screen, R.id.mine_fragment_myInfo_setting);
            account = next(AccountSettingActivity.class);
            assertEquals("陈小明", text(account, R.id.accout_setting_name_text));
            assertEquals("女", text(account, R.id.accout_setting_sex_text));
        }
    }

    @Test
    public void theGenderScreenOpensWhenNoGenderIsStored() {
        // Built with no extras, the screen leaves both radio buttons unchecked.
        ReviseSexActivity sex = Robolectric.buildActivity(ReviseSexActivity.class).setup().get();
        assertFalse(((RadioButton) sex.findViewById(R.id.revise_sex_boy_rb)).isChecked());
        assertFalse(((RadioButton) sex.findViewById(R.id.revise_sex_girl_rb)).isChecked());
    }

    @Test
    public void childInformationShowsTheChosenChild() {
        MainActivity main = login(0, PARENT_OF_TWO, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        click(main, R.id.mine_fragment_childInfo_setting);
        StudentListNewActivity list = next(StudentListNewActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.student_list_new_gridview);
        // The grid creates its child views only when populated; the second child is the parent's
        // second child.
        shadowOf(grid).populateItems();
        grid.getChildAt(1).performClick();
        click(list, R.id.student_list_new_confitm_layout);
        // Unset phone number and IMEI are shown as "未设置".
        assertEquals("姓名：刘二二\n性别：男\n班级：二年级 一班\n学校：阳光实验小学\n设备号码：未设置\n设备IMEI：未设置\n",
                text(next(ChildInfoSettingActivity.class), R.id.child_info_setting_text));
    }

    private BindActivity openBind(MainActivity main, int bound) {
        click(main, R.id.mine_fragment_bind_equipment);
        BindActivity bind = next(BindActivity.class);
        ListView list = (ListView) bind.findViewById(R.id.relation_list);
        // The bound-card list is loaded after the screen opens, so the test waits for the expected
        // count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == bound);
        return bind;
    }

    private static void fillBind(BindActivity bind, String password, String again) {
        type(bind, R.id.password, password);
        type(bind, R.id.ok_password, again);
        type(bind, R.id.mobile_number, "13900000009");
        type(bind, R.id.user_name, "陈爷爷");
        click(bind, R.id.default_title_right_text);
    }

    @Test
    public void aSecondCardIsBoundAndListed() {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        BindActivity bind = openBind(main, 1);
        // Each row reads name, " : ", then phone number; the record already bound comes first.
        assertEquals("林静 : 13900000003", ((ListView) bind.findViewById(R.id.relation_list)).getAdapter().getItem(0));
        fillBind(bind, "654321", "654321");
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the screen lists the new card second.
        ListView list = (ListView) openBind(main, 2).findViewById(R.id.relation_list);
        assertEquals("陈爷爷 : 13900000009", list.getAdapter().getItem(1));
    }

    @Test
    public void aRefusedCardIsNotListed() {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        BindActivity bind = openBind(main, 1);
        ListView list = (ListView) bind.findViewById(R.id.relation_list);
        fillBind(bind, "654321", "654321");
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        fillBind(bind, "654321", "654321");
        waitFor(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        // The first bind grew this screen's own list to two; repeating the same card is refused
        // and adds nothing.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void bindingWithTwoDifferentPasswordsSendsNothing() {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        BindActivity bind = openBind(main, 1);
        fillBind(bind, "654321", "654322");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // After settling, no bind request appears in the server's answered list, so the mismatch
        // is caught before anything is sent.
        settle();
        assertFalse(server.answered.contains("webInterface/bind"));
    }

    @Test
    public void theWebsiteTileOpensTheSchoolsSite() {
        click(login(0, PARENT, PASSWORD), R.id.main_fragment_official_website_layout);
        WebView web = (WebView) next(OfficialWebsite.class).findViewById(R.id.official_website_webview);
        // The web view loads the school site address from the server data.
        assertEquals("http://www.sunshine-school.example/", shadowOf(web).getLastLoadedUrl());
    }
}
