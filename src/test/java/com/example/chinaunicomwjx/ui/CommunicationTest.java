/*
 * Robolectric tests cover the address book tab, the department lists, the contact screen's call
 * and text intents, the chat hub for each kind of login, and the conversation settings, all
 * against the stubbed server and RongIM. rows() flattens every adapter row into its visible texts
 * joined by commas, so a section letter shows up only on the first row of its group. Chats are
 * checked through the decoded data link of the next started activity rather than a live
 * conversation. Each test logs in first, because the token, the contacts and the groups all load
 * after login.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.custom.SideBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imkit.RongIM;

public class CommunicationTest extends AppTestSupport {

    private static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** The texts a list's rows show, one row a line, as "name" or "name,count". */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Calling getView with a null convertView builds a fresh row for each adapter position.
        // Off-screen rows are therefore included, unlike with getChildAt.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        return out.toString();
    }

    private static String texts(View view) {
        // A TextView that is not visible yields "", and the caller skips empty texts. This is how
        // a hidden section letter leaves "吴刚" rather than ",吴刚".
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        StringBuilder out = new StringBuilder();
        // Views that are neither TextViews nor groups add nothing. The instanceof test is part of
        // the loop condition, so such a view ends the loop at once.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String text = texts(((android.view.ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) out.append(out.length() > 0 ? "," : "").append(text);
        }
        return out.toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the address book tab and waits for its list. */
    private static ListView addressBook(MainActivity main) {
        click(main, R.id.main_activity_linear_communication);
        ListView list = (ListView) main.findViewById(R.id.country_lvcountry);
        // The adapter being set marks the end of loading the contacts.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Presses the address book's discussion group button and opens the chat hub once the groups are in. */
    private static QuanziActivity groups(MainActivity main) {
        addressBook(main);
        clickText(main.findViewById(R.id.main_activity_vpager), "讨论组");
        // The hub starts only once the groups have arrived. Peeking leaves the started intent in
        // place for next() to open.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(QuanziActivity.class);
    }

    private static String conversation() {
        // Decoding turns the percent-encoded Chinese titles back into readable text, so the tests
        // can compare the whole link.
        return Uri.decode(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getDataString());
    }

    /** Taps a member's row, leaving the list for checks before it is laid out again. */
    private static ListView tick(RCDiscussMemberSelectActivity select, int row) {
        ListView members = (ListView) select.findViewById(R.id.member_select_list_lv);
        // The row index serves as both position and id. The returned list is only good for checks
        // until its next layout rebuilds the children.
        members.performItemClick(members.getChildAt(row), row, row);
        return members;
    }

    private static void touch(SideBar bar, int action, int letter) {
        // The touch lands at x = 5 and at the vertical middle of slot letter out of 27 equal
        // slots, i.e. height × (letter + 0.5) / 27. In this test, slot 18 shows "S".
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, bar.getHeight() * (letter + 0.5f) / 27, 0));
    }

    @Test
    public void chatSignsInWhenTheMainScreenOpensAndTheTabCountsUnreadMessages() throws Exception {
        MainActivity main = login(0, PARENT, PASSWORD);
        // The token arrives asynchronously, and it must equal the imtoken stored for this parent.
        waitFor(() -> app().getToken() != null);
        assertEquals(server.find("parents", "mobile", PARENT).getString("imtoken"), app().getToken());
        TextView mark = (TextView) main.findViewById(R.id.main_activity_communication_mark);
        assertEquals(View.GONE, mark.getVisibility());
        // Each unread count updates the tab mark: 5 shows "+5", 150 is capped at "+99", and 0
        // hides it.
        RongIM.getInstance().unreadCountChanged(5);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals("+5", mark.getText().toString());
        RongIM.getInstance().unreadCountChanged(150);
        assertEquals("+99", mark.getText().toString());
        RongIM.getInstance().unreadCountChanged(0);
        assertEquals(View.GONE, mark.getVisibility());

        TextView again = (TextView) login(0, PARENT, PASSWORD).findViewById(R.id.main_activity_communication_mark);
        // The count is re-sent on each poll because the new screen's listener may attach after the
        // first call. Only one regtoken request over both logins shows that the token is reused.
        waitFor(() -> { RongIM.getInstance().unreadCountChanged(2); return again.getVisibility() == View.VISIBLE; });
        assertEquals(1, server.answered.stream().filter("webInterface/regtoken"::equals).count());
    }

    @Test
    public void aTokenReplyWithoutATokenIsReportedAsAFailure() {
        // A reply with state 201 carries no token, so the app toasts a failure and the token stays
        // empty.
        server.route("webInterface/regtoken", r -> stubserver.SchoolServer.state(201, "账号不存在"));
        login(0, PARENT, PASSWORD);
        waitFor(() -> "get rongcloud token failed".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(android.text.TextUtils.isEmpty(app().getToken()));
    }

    @Test
    public void aParentsAddressBookIsSortedJumpedFilteredAndCallsAndTexts() throws Exception {
        String[] names = {"赵云", "孙丽", "吴刚", "冯唐"};
        for (int i = 0; i < names.length; i++) {
            // Four teachers join class 21 with the phones 13800000100 to 13800000103. 孙丽, at i =
            // 1, gets 13800000101, the number the contact screen must show.
            server.list("teachers").put(new JSONObject().put("id", "11" + i).put("name", names[i]).put("mobile", "1380000010" + i)
                    .put("classes", new JSONArray().put("21")).put("courses", new JSONArray()));
        }
        MainActivity main = login(0, PARENT_OF_TWO, PASSWORD);
        ListView list = addressBook(main);
        // Rows are grouped by initial, and only the first row of each group shows its letter. 孙丽
        // is at position 3, the target of both the side bar and the click below.
        assertEquals("F,冯唐\nL,李强\n李强\nS,孙丽\nW,王丽\n吴刚\nZ,赵云\n", rows(list));
        assertEquals(View.GONE, main.findViewById(R.id.communication_fragment_group_linear).getVisibility());

        SideBar bar = (SideBar) main.findViewById(R.id.sidrbar);
        // Pressing the first slot and moving to slot 18 shows "S" in the overlay. Releasing
        // selects position 3, the first S row, and hides the overlay.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, 18);
        assertEquals("S", text(main, R.id.dialog));
        touch(bar, MotionEvent.ACTION_UP, 18);
        waitFor(() -> list.getSelectedItemPosition() == 3);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.dialog).getVisibility());

        // The filter matches either an initial ("w") or a character ("刚"). Clearing it restores
        // all 7 rows.
        type(main, R.id.filter_edit, "w");
        assertEquals("W,王丽\n吴刚\n", rows(list));
        type(main, R.id.filter_edit, "刚");
        assertEquals("W,吴刚\n", rows(list));
        type(main, R.id.filter_edit, "");
        assertEquals(7, list.getAdapter().getCount());

        list.performItemClick(null, 3, 3);
        AddressBookDetailActivity contact = next(AddressBookDetailActivity.class);
        assertEquals("孙丽", text(contact, R.id.addressbook_detail_activity_name));
        assertEquals("13800000101", text(contact, R.id.addressbook_detail_activity_phonenumber));
        click(contact, R.id.addressbook_detail_linearlayout_call);
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000101", call.getDataString());
        click(contact, R.id.addressbook_detail_linearlayout_sendmessage);
        Intent sms = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000101", sms.getDataString());
    }

    @Test
    public void headTeachersListTheirFamiliesOtherTeachersNobodyAndPrincipalsTheTeachers() {
        // A head teacher sees the families, a teacher of three classes sees nobody, and a
        // principal sees the teachers.
        assertEquals("C,陈小明家长\n陈小明家长\nL,刘一一家长\n", rows(addressBook(login(1, HEAD_TEACHER, PASSWORD))));
        assertEquals("", rows(addressBook(login(1, TEACHER_OF_THREE, PASSWORD))));
        assertEquals("L,李强\nW,王丽\n", rows(addressBook(login(2, PRINCIPAL, PASSWORD))));
    }

    @Test
    public void departmentsListTheirMembers() {
        MainActivity main = login(1, HEAD_TEACHER, PASSWORD);
        addressBook(main);
        int[] rows = {R.id.communication_fragment_function_linear, R.id.communication_fragment_study_linear, R.id.communication_fragment_grade_linear};
        String[] titles = {"各职能部门通讯录\n教务处\n", "各教研室通讯录\n语文教研组\n", "各年级通讯录\n一年级组\n"};
        CommunicationClassificationActivity kinds = null;
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            kinds = next(CommunicationClassificationActivity.class);
            ListView list = (ListView) kinds.findViewById(R.id.communication_classification_activity_listview);
            // Each department row opens the classification screen; the title and its rows are
            // compared together.
            assertEquals(titles[i], text(kinds, R.id.default_title__title_content) + "\n" + rows(list));
        }
        ListView grades = (ListView) kinds.findViewById(R.id.communication_classification_activity_listview);
        // After the loop, kinds holds the grade screen. The row view is built from the adapter and
        // clicked directly.
        grades.getAdapter().getView(0, null, grades).performClick();
        CommunicationClassificationDetailActivity members = next(CommunicationClassificationDetailActivity.class);
        ListView list = (ListView) members.findViewById(R.id.communication_classification_activity_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("一年级组", text(members, R.id.default_title__title_content));
        // Each member row is the name, two spaces, then the phone number.
        assertEquals("王丽  13800000001\n李强  13800000002\n", rows(list));
        list.getAdapter().getView(1, null, list).performClick();
        AddressBookDetailActivity contact = next(AddressBookDetailActivity.class);
        assertEquals("李强", text(contact, R.id.addressbook_detail_activity_name));
        assertEquals("13800000002", text(contact, R.id.addressbook_detail_activity_phonenumber));
    }

    @Test
    public void aHeadTeacherChatsWithAFriendAndTheClassAndStartsADiscussion() {
        QuanziActivity hub = groups(login(1, HEAD_TEACHER, PASSWORD));
        assertEquals("陈小明家长\n陈小明家长\n刘一一家长\n李强老师\n", rows(hub.listView));
        hub.listView.performItemClick(null, 3, 3);
        // A private chat targets the friend's phone number. Position 3 is 李强, whose phone is
        // 13800000002.
        assertEquals("rong://com.example.chinaunicomwjx/conversation/private?targetId=13800000002&title=李强老师", conversation());
        assertEquals("李强老师", text(next(RCConversationActivity.class), R.id.default_title__title_content));
        click(hub, R.id.tab_classes);
        assertEquals("我的群组", text(hub, R.id.default_title__title_content));
        hub.listView3.performItemClick(null, 0, 0);
        // The class group's target id ends with class id 11.
        assertEquals("rong://com.example.chinaunicomwjx/conversation/group?targetId=app.portal.example_11&title=一年级 一班", conversation());
        next(RCConversationActivity.class);

        click(hub, R.id.createD);
        RCDiscussMemberSelectActivity select = next(RCDiscussMemberSelectActivity.class);
        // Confirming with nobody ticked does nothing: the screen stays open and nothing is
        // started.
        click(select, R.id.default_title_right_text);
        settle();
        assertFalse(select.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ListView members = tick(select, 1);
        assertFalse(((CheckBox) members.getChildAt(0).findViewById(R.id.select_list_checkbox)).isChecked());
        assertTrue(((CheckBox) members.getChildAt(1).findViewById(R.id.select_list_checkbox)).isChecked());
        click(select, R.id.default_title_right_text);
        waitFor(select::isFinishing);
        // The discussion id is generated, so only the shape of the link is matched.
        assertTrue(conversation().matches("rong://com.example.chinaunicomwjx/conversation/discussion\\?targetId=.+&title=讨论组"));
    }

    @Test
    public void severalClassesGoThroughTheirFriendLists() {
        QuanziActivity hub = groups(login(1, TEACHER_OF_THREE, PASSWORD));
        // With several classes, the friend list is hidden. The class list shows member counts, and
        // position 2 opens the class with one parent.
        assertEquals(View.GONE, hub.listView.getVisibility());
        assertEquals("一年级 一班,4人\n一年级 二班,0人\n二年级 一班,1人\n", rows(hub.listView2));
        hub.listView2.performItemClick(null, 2, 2);
        RCFriendListActivity friends = next(RCFriendListActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.friend_list);
        assertEquals("刘二二家长\n", rows(list));
        list.performItemClick(null, 0, 0);
        assertTrue(conversation().endsWith("/private?targetId=13900000002&title=刘二二家长"));
    }

    @Test
    public void aRosterWhoseLaterClassFailsToParseIsFetchedAgain() {
        MainActivity main = login(1, TEACHER_OF_THREE, PASSWORD);
        waitFor(() -> !android.text.TextUtils.isEmpty(app().getToken()));
        // The second class lacks its member lists, so parsing fails. Two answered requests over
        // two attempts show that a failed roster is not kept and is fetched again.
        server.route("webInterface/getclassfreinds", r -> new JSONArray("[{id: '11', parents: [], teacher: []}, {id: '12'}]"));
        addressBook(main);
        for (int run = 0; run < 2; run++) {
            org.robolectric.shadows.ShadowToast.reset();
            clickText(main.findViewById(R.id.main_activity_vpager), "讨论组");
            waitFor(() -> "获取好友信息失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(2, server.answered.stream().filter("webInterface/getclassfreinds"::equals).count());
    }

    @Test
    public void parentsChatWithTheTeachersAndPrincipalsWithTheirDepartments() {
        QuanziActivity hub = groups(login(0, PARENT, PASSWORD));
        assertEquals("王丽老师\n李强老师\n", rows(hub.listView));
        // Hiding created_tv keeps parents from starting a discussion.
        assertEquals(View.GONE, hub.created_tv.getVisibility());

        hub = groups(login(2, PRINCIPAL, PASSWORD));
        assertEquals("王丽老师\n李强老师\n", rows(hub.listView));
        // A principal's groups are the departments. Tapping one opens a group chat whose id is 2.
        assertEquals("教务处\n", rows(hub.listView3));
        hub.listView3.performItemClick(null, 0, 0);
        assertTrue(conversation().endsWith("/group?targetId=2&title=教务处"));
    }

    @Test
    public void aPrincipalsAddressBookBuiltAgainListsEachTeacherOnce() {
        MainActivity main = login(2, PRINCIPAL, PASSWORD);
        addressBook(main);
        // The page's view is dropped and made again, as the system may do with a page it keeps.
        Fragment page = ReflectionHelpers.getField(main, "communicationFragment");
        main.getSupportFragmentManager().beginTransaction().detach(page).attach(page).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("L,李强\nW,王丽\n", rows(addressBook(main)));
        assertEquals("王丽老师\n李强老师\n", rows(groups(main).listView));
    }

    @Test
    public void aPrincipalWithoutDepartmentGroupsChatsWithTheTeachers() throws Exception {
        // Removing the second department entry leaves the principal with no group rows.
        server.list("departments").remove(1);
        QuanziActivity hub = groups(login(2, PRINCIPAL, PASSWORD));
        assertEquals("王丽老师\n李强老师\n", rows(hub.listView));
        assertEquals(0, hub.listView3.getAdapter().getCount());
        assertEquals(View.GONE, hub.created_tv.getVisibility());
    }

    @Test
    public void afterATeacherLogsOutAParentChatsWithTheParentsTokenAndGroups() throws Exception {
        MainActivity main = login(1, HEAD_TEACHER, PASSWORD);
        groups(main);
        click(main, R.id.main_activity_linear_mine);
        click(main, R.id.mine_fragment_teacher_exit);
        // After logging out through the popup, the parent's login must bring the parent's own
        // token and groups, not the teacher's.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "退出登录");
        next(LoginChooseActivity.class);
        MainActivity parent = login(0, PARENT, PASSWORD);
        waitFor(() -> app().getToken() != null && !app().getToken().isEmpty());
        assertEquals(server.find("parents", "mobile", PARENT).getString("imtoken"), app().getToken());
        assertEquals("王丽老师\n李强老师\n", rows(groups(parent).listView));
    }

    @Test
    public void theConversationScreenShowsItsTitleAndItsSettingsAddMembersToADiscussion() {
        QuanziActivity hub = groups(login(1, HEAD_TEACHER, PASSWORD));
        hub.listView3.performItemClick(null, 0, 0);
        RCConversationActivity chat = next(RCConversationActivity.class);
        assertEquals("一年级 一班", text(chat, R.id.default_title__title_content));
        click(chat, R.id.default_title_right_img);
        ConversationSettingActivity settings = next(ConversationSettingActivity.class);
        assertEquals("一年级 一班", text(settings, R.id.conversation_setting_name));
        // A class group offers no way to add members, while a discussion's settings do.
        assertEquals(View.GONE, settings.findViewById(R.id.conversation_setting_add).getVisibility());

        click(hub, R.id.createD);
        RCDiscussMemberSelectActivity select = next(RCDiscussMemberSelectActivity.class);
        tick(select, 0);
        click(select, R.id.default_title_right_text);
        waitFor(select::isFinishing);
        String discussion = conversation();
        chat = next(RCConversationActivity.class);
        assertEquals("讨论组", text(chat, R.id.default_title__title_content));
        click(chat, R.id.default_title_right_img);
        settings = next(ConversationSettingActivity.class);
        click(settings, R.id.conversation_setting_add);
        select = next(RCDiscussMemberSelectActivity.class);
        tick(select, 2);
        click(select, R.id.default_title_right_text);
        waitFor(select::isFinishing);
        // Adding members keeps the same discussion link. The old chat and settings screens finish,
        // so the conversation reopens.
        assertEquals(discussion, conversation());
        assertTrue(chat.isFinishing());
        assertTrue(settings.isFinishing());
    }
}
