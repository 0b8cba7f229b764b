/*
 * Walks the photo album screens for each role. Parents browse albums and page through photos.
 * Teachers pick a class, create albums from camera or gallery pictures, and add and delete
 * pictures. The principal moves read-only from grade to class to album to photo. Most screens are
 * taken from started intents with next, but opened also keeps the ActivityController, so an album
 * list can be paused and resumed to reload after server changes. text and rows flatten the visible
 * TextViews into strings so whole lists are compared at once, and albums waits for a grid to reach
 * a given count. Effects on the server are checked through its lists, files and answered paths.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.utils.UtilStatic;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoTest extends AppTestSupport {

    /** The texts a view shows. */
    private static String text(View view) {
        // Hidden and gone views add nothing, so a row's text holds only what is shown on screen.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each text is followed by a space, for example "手工课作品 2 ", and rows trims the last one.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder texts = new StringBuilder();
        // Walks the children in order, depth first; a view that is neither a TextView nor a
        // ViewGroup adds an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.append(text(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the items of a list or grid, an item a line. */
    private static String rows(View list) {
        StringBuilder rows = new StringBuilder();
        // Only child views that exist are read, so an AdapterView gives only the rows it has laid
        // out. Each row is trimmed and ended with a newline, so "手工课作品 2 " becomes "手工课作品 2\n".
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) rows.append(text(((ViewGroup) list).getChildAt(i)).trim()).append("\n");
        return rows.toString();
    }

    /** A new run of the app: the album list's flag, which the system keeps between screens, starts set. */
    @Before
    public void newRun() {
        // The flag is static, so without this reset a value left false by an earlier test would
        // carry into the next.
        PhotosTeacherActivity.isNeedRefresh = true;
    }

    /** Opens the screen that the app asked to start last, keeping its controller so it can be resumed. */
    private static <T extends Activity> ActivityController<T> opened(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once if the last started screen is of another class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup creates, starts and resumes the screen; the returned controller can later pause,
        // resume or destroy it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static GridView albums(Activity screen, int count) {
        GridView grid = (GridView) screen.findViewById(R.id.photos_teacher_activity_gridview);
        // The grid fills only after its request is answered, so this waits for exactly count
        // children.
        waitFor(() -> grid.getChildCount() == count);
        return grid;
    }

    /** Picks 一年级 一班 in the class list that the upload screen opens. */
    private static void chooseClass(PhotoTeacherUpLoadActivity form) {
        click(form, R.id.photos_teacher_upload_activity_choose_class_relativelayout);
        ClassSelectActivity classes = next(ClassSelectActivity.class);
        ExpandableListView list = (ExpandableListView) classes.findViewById(R.id.expand_lv);
        // The first group is expanded and the looper idled, so its class rows exist before the
        // search.
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) findText(list, "一班").getParent()).performClick();
        // The class screen's result code and intent are handed back to the form by hand, matched
        // to the form's pending request.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
    }

    /** Takes a picture (the server's file at path) with the camera or picks it in the gallery; gives its file. */
    private File addPicture(Activity screen, boolean camera, String path) throws Exception {
        // The popup offers camera (拍照) and gallery (从相册选择).
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), camera ? "拍照" : "从相册选择");
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // For the camera, the picture is written to the output URI the app put in its request. For
        // the gallery, a temp file is made and sent back as the result's data.
        File picture = camera ? new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : File.createTempFile("gallery", ".png");
        Files.write(picture.toPath(), server.files.get(path));
        // A camera result carries no data, only RESULT_OK, so the app has to read the file it
        // named itself.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picture)));
        return picture;
    }

    @Test
    public void aParentOfTwoOpensAPhotoOfTheClassAlbumsAtItsPlace() {
        MainActivity main = login(0, PARENT_OF_TWO, PASSWORD);
        click(main, R.id.main_fragment_photo_layout);
        // Confirming the student list picks the child and opens the parent album list.
        click(next(StudentListNewActivity.class), R.id.student_list_new_confitm_layout);
        ListView list = (ListView) next(PhotosParentsActivity.class).findViewById(R.id.photos_parents_activity_listview);
        waitFor(() -> list.getChildCount() == 2);
        // Each album row shows title, author, date and message, for two albums.
        assertEquals("手工课作品 李强 2026-12-08 剪纸和折纸作品展示\n秋季运动会 王丽 2026-11-20 运动会上孩子们的精彩瞬间\n", rows(list));
        GridView thumbnails = (GridView) list.getChildAt(1).findViewById(R.id.photos_parents_activity_item_gridview);
        assertEquals(3, thumbnails.getChildCount());
        // The second thumbnail of the second album opens the viewer at 2 of 3.
        thumbnails.getChildAt(1).performClick();

        ShowImageListActivity viewer = next(ShowImageListActivity.class);
        assertEquals("2/3", shown(viewer, R.id.pager_count));
        // Waits for that picture's download before paging to the last one.
        waitFor(() -> server.answered.contains("photos/sports2.png"));
        ((ViewPager) viewer.findViewById(R.id.zoomViewPager)).setCurrentItem(2);
        assertEquals("3/3", shown(viewer, R.id.pager_count));
    }

    @Test
    public void aTeacherPicksOneOfSeveralClassesAndATeacherOfOneSeesItsAlbumsStraightAway() {
        MainActivity main = login(1, TEACHER_OF_THREE, PASSWORD);
        click(main, R.id.main_fragment_photo_layout);
        // TEACHER_OF_THREE first gets a class chooser with one album entry per class.
        ListView classes = (ListView) next(PhotosClassSelectActivity.class).findViewById(R.id.photos_class_select_activity_listview);
        assertEquals("一年级 一班相册\n一年级 二班相册\n二年级 一班相册\n", rows(classes));
        classes.getChildAt(0).performClick();
        ActivityController<PhotosTeacherActivity> first = opened(PhotosTeacherActivity.class);
        // Each album cell shows its title and picture count.
        assertEquals("手工课作品 2\n秋季运动会 3\n", rows(albums(first.get(), 2)));
        assertEquals("一年级 一班相册", shown(first.get(), R.id.default_title__title_content));
        // The first grid is destroyed so it cannot react during the next login.
        first.pause().stop().destroy();

        main = login(1, TEACHER, PASSWORD);
        click(main, R.id.main_fragment_photo_layout);
        // TEACHER, with a single class, skips the chooser and goes straight to that class's album
        // grid.
        PhotosTeacherActivity screen = opened(PhotosTeacherActivity.class).get();
        assertEquals("手工课作品 2\n秋季运动会 3\n", rows(albums(screen, 2)));
        assertEquals("一年级 一班相册", shown(screen, R.id.default_title__title_content));
    }

    @Test
    public void aTeacherCreatesAnAlbumThatTheListAndAParentOfTheClassThenShow() throws Exception {
        // Storage is mounted before the camera and gallery steps write files.
        mountStorage();
        MainActivity main = login(1, TEACHER, PASSWORD);
        click(main, R.id.main_fragment_photo_layout);
        ActivityController<PhotosTeacherActivity> list = opened(PhotosTeacherActivity.class);
        albums(list.get(), 2);
        click(list.get(), R.id.default_title_right_text);
        PhotoTeacherUpLoadActivity form = next(PhotoTeacherUpLoadActivity.class);
        chooseClass(form);
        // The chosen class shows without the space that the chooser row has.
        assertEquals("一年级一班", shown(form, R.id.photos_teacher_upload_activity_choose_class_textview));
        GridView pictures = (GridView) form.findViewById(R.id.photos_teacher_upload_activity_gridview);
        // Position 0 is the add cell while the grid is empty. Each picture goes before it, so
        // after one picture the add cell is at 1, and after two pictures the grid holds three
        // cells.
        pictures.performItemClick(null, 0, 0);
        File taken = addPicture(form, true, "/photos/sports1.png");
        pictures.performItemClick(null, 1, 1);
        addPicture(form, false, "/photos/craft1_s.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pictures.getChildCount());

        // Position 1 is now the gallery picture. Deleting it in the detail screen and passing that
        // result back leaves the camera picture and the add cell.
        pictures.performItemClick(null, 1, 1);
        ImageViewDetail detail = next(ImageViewDetail.class);
        click(detail, R.id.imgs_delete);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pictures.getChildCount());

        type(form, R.id.photos_teacher_upload_activity_title, "春游");
        type(form, R.id.photos_teacher_upload_activity_edittext, "植物园里的合影");
        click(form, R.id.default_title_right_text);
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray photos = server.list("photos");
        // The path of the last photo record's pic URL is the key for the uploaded bytes, which
        // must equal the camera file.
        String uploaded = Uri.parse(photos.getJSONObject(photos.length() - 1).getString("pic")).getPath();
        assertArrayEquals(Files.readAllBytes(taken.toPath()), server.files.get(uploaded));

        // Pausing and resuming the kept list makes it reload, and the new album with its one
        // picture must come first.
        list.pause().resume();
        waitFor(() -> rows(list.get().findViewById(R.id.photos_teacher_activity_gridview)).equals("春游 1\n手工课作品 2\n秋季运动会 3\n"));
        main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_fragment_photo_layout);
        ListView seen = (ListView) next(PhotosParentsActivity.class).findViewById(R.id.photos_parents_activity_listview);
        waitFor(() -> seen.getAdapter() != null && seen.getAdapter().getCount() == 3);
        // [-\d]+ matches the album's date in any form of digits and dashes; the rows are given as
        // the message so a failure shows what was listed.
        assertTrue(rows(seen), rows(seen).matches("春游 王丽 [-\\d]+ 植物园里的合影\n(?s).*"));
    }

    @Test
    public void anAlbumIsNotSentWithoutAClassItsTextsOrAPicture() throws Exception {
        mountStorage();
        MainActivity main = login(1, TEACHER, PASSWORD);
        click(main, R.id.main_fragment_photo_layout);
        click(opened(PhotosTeacherActivity.class).get(), R.id.default_title_right_text);
        PhotoTeacherUpLoadActivity form = next(PhotoTeacherUpLoadActivity.class);
        type(form, R.id.photos_teacher_upload_activity_title, "春游");
        type(form, R.id.photos_teacher_upload_activity_edittext, "植物园里的合影");
        ((GridView) form.findViewById(R.id.photos_teacher_upload_activity_gridview)).performItemClick(null, 0, 0);
        addPicture(form, true, "/photos/sports1.png");
        click(form, R.id.default_title_right_text);
        // With no class chosen, the send is refused first, even though the texts and a picture are
        // present.
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        chooseClass(form);
        // After a class is chosen, an empty message gives the incomplete-information toast.
        type(form, R.id.photos_teacher_upload_activity_edittext, "");
        click(form, R.id.default_title_right_text);
        assertEquals("请输入完整的信息", ShadowToast.getTextOfLatestToast());

        // A fresh form built directly has a class and both texts but no picture.
        form = Robolectric.buildActivity(PhotoTeacherUpLoadActivity.class).setup().get();
        chooseClass(form);
        type(form, R.id.photos_teacher_upload_activity_title, "春游");
        type(form, R.id.photos_teacher_upload_activity_edittext, "植物园里的合影");
        click(form, R.id.default_title_right_text);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // settle leaves time for any request that was sent anyway, before checking that albumsadd
        // was never answered.
        settle();
        assertFalse(server.answered.contains("webInterface/albumsadd"));
    }

    @Test
    public void aTeacherAddsAPictureToAnAlbumAndDeletesOneEachShownAfterAReload() throws Exception {
        mountStorage();
        MainActivity main = login(1, TEACHER_OF_THREE, PASSWORD);
        click(main, R.id.main_fragment_photo_layout);
        ((ListView) next(PhotosClassSelectActivity.class).findViewById(R.id.photos_class_select_activity_listview)).getChildAt(0).performClick();
        ActivityController<PhotosTeacherActivity> list = opened(PhotosTeacherActivity.class);
        // The first album opens with two pictures, so its add cell is at index 2.
        albums(list.get(), 2).getChildAt(0).performClick();
        PhotosTeacherEditActivity album = next(PhotosTeacherEditActivity.class);
        GridView pictures = (GridView) album.findViewById(R.id.photos_teacher_edit_activity_gridview);
        shadowOf(Looper.getMainLooper()).idle();
        pictures.getChildAt(2).performClick();
        File taken = addPicture(album, true, "/photos/sports1.png");
        // The picture is uploaded as soon as it is added, so the grid grows to three pictures plus
        // the add cell and the success toast shows.
        waitFor(() -> pictures.getChildCount() == 4);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        pictures.getChildAt(2).findViewById(R.id.photo_teacher_edit_activity_item_imageview).performClick();
        ShowImageActivity viewer = next(ShowImageActivity.class);
        assertNotNull(((ImageView) viewer.findViewById(R.id.show_image_imageview)).getDrawable());
        // The new picture sits at index 2 and is shown from its local file path.
        assertEquals(taken.getPath(), viewer.getIntent().getStringExtra("url"));
        list.pause().resume();
        // After the reload, the first album's count goes from 2 to 3.
        waitFor(() -> rows(albums(list.get(), 2)).equals("手工课作品 3\n秋季运动会 3\n"));

        albums(list.get(), 2).getChildAt(0).performClick();
        album = next(PhotosTeacherEditActivity.class);
        GridView reloaded = (GridView) album.findViewById(R.id.photos_teacher_edit_activity_gridview);
        // The title's right text switches to edit mode. Deleting index 0 twice removes two of the
        // three pictures, leaving one picture plus the add cell.
        click(album, R.id.default_title_right_text);
        for (int i = 0; i < 2; i++) {
            reloaded.getChildAt(0).findViewById(R.id.photo_teacher_edit_activity_item_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, reloaded.getChildCount());
        // Pressing again sends the deletions and changes the label back to 编辑 (edit).
        click(album, R.id.default_title_right_text);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("编辑", shown(album, R.id.default_title_right_text));
        list.pause().resume();
        // After the reload, the count falls from 3 to 1.
        waitFor(() -> rows(albums(list.get(), 2)).equals("手工课作品 1\n秋季运动会 3\n"));
    }

    @Test
    public void thePrincipalGoesFromGradeToClassToAlbumToAPhotoWithoutEditing() {
        MainActivity main = login(2, PRINCIPAL, PASSWORD);
        click(main, R.id.main_fragment_photo_layout);
        ListView grades = (ListView) next(PhotosPrincipalActivity.class).findViewById(R.id.photos_principal_activity_listview);
        waitFor(() -> grades.getChildCount() == 2);
        clickText(grades, "一年级相册");
        ListView classes = (ListView) next(PhotosPrincipalClassActivity.class).findViewById(R.id.photos_class_select_activity_listview);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一年级 一班相册\n一年级 二班相册\n", rows(classes));
        classes.getChildAt(0).performClick();
        albums(next(PhotosPrincipalAlbumActivity.class), 2).getChildAt(1).performClick();
        PhotosTeacherEditActivity album = next(PhotosTeacherEditActivity.class);
        GridView pictures = (GridView) album.findViewById(R.id.photos_teacher_edit_activity_gridview);
        shadowOf(Looper.getMainLooper()).idle();
        // The header reads the album title and its date, each followed by the space that text
        // adds.
        assertEquals("秋季运动会 2026-11-20 ", text(album.findViewById(R.id.photos_teacher_edit_activity_linear)));
        // Three cells for an album of three pictures: the principal's grid has no add cell.
        assertEquals(3, pictures.getChildCount());
        pictures.getChildAt(1).findViewById(R.id.photo_teacher_edit_activity_item_imageview).performClick();
        ImageView photo = (ImageView) next(ShowImageActivity.class).findViewById(R.id.show_image_imageview);
        waitFor(() -> photo.getDrawable() != null);
        // The photo shown must have been fetched from the server.
        assertTrue(server.answered.contains("photos/sports2.png"));
    }

    @Test
    public void thePagerDownloadsTheOriginalsAndCountsThePages() throws Exception {
        ArrayList<String> originals = new ArrayList<>(Arrays.asList("http://app.portal.example/photos/craft1.png", "http://app.portal.example/photos/craft2.png"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewPagerSampleActivity.class).putStringArrayListExtra("orgimg", originals).putExtra("position", 1);
        ViewPagerSampleActivity pager = Robolectric.buildActivity(ViewPagerSampleActivity.class, open).setup().get();
        TextView count = (TextView) pager.findViewById(R.id.pager_count);
        // Starting at position 1 of two originals shows 2/2.
        assertEquals("2/2", count.getText().toString());
        // The original is cached under the last segment of its URL.
        File cached = UtilStatic.getHomeworkOriginalImageFile("craft2.png");
        // The length is awaited first, so the bytes are not read from a file still being written.
        waitFor(() -> cached.length() == server.files.get("/photos/craft2.png").length);
        assertArrayEquals(server.files.get("/photos/craft2.png"), Files.readAllBytes(cached.toPath()));
        ((ViewPager) pager.findViewById(R.id.zoomViewPager)).setCurrentItem(0);
        assertEquals("1/2", count.getText().toString());
    }

    private static long loaders() {
        // Counts the live threads named "backgroundThread".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "backgroundThread".equals(t.getName())).count();
    }

    @Test
    public void aClosedPagerLeavesNoLoadingThreadBehind() {
        // The count before opening any pager is the baseline, since other tests may leave such
        // threads behind.
        long before = loaders();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewPagerSampleActivity.class)
                .putStringArrayListExtra("orgimg", new ArrayList<>(Arrays.asList("http://app.portal.example/photos/craft1.png")));
        // Three open-and-destroy cycles. The number of loader threads must drop back to the
        // baseline, not grow by one per screen.
        for (int i = 0; i < 3; i++) Robolectric.buildActivity(ViewPagerSampleActivity.class, open).setup().pause().stop().destroy();
        waitFor(() -> loaders() <= before);
    }
}
