/*
 * Runs the two background services and the logger under Robolectric, checking what each leaves
 * behind. Each service test seeds the server's records, creates the service whose start the app
 * requested, and waits for its effects: a notification and badge, Wi-Fi and Bluetooth switched
 * off, uninstall commands, enterprise policy lists, or the policy cached in the "MDM" preferences.
 * The services' worker threads and MDMService's static policy fields outlive a test in the same
 * JVM, so the @After hook stops those threads and resets the fields. The log tests point TLog at a
 * cache folder, make deleteApp write a line, inspect the day files, and then point TLog back at
 * external storage.
 */
package com.example.chinaunicomwjx.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.enterprise.EnterpriseDeviceManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.MDMModel.MDMUtils.MobileManagementServiceUtil;
import com.example.chinaunicomwjx.MDMModel.MDMUtils.RootCmd;
import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.ui.FamilySchoolInteractionActivity;
import com.example.chinaunicomwjx.ui.MainActivity;
import com.quamevo.log.TLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The reminder service, the child-phone management service and the log. */
public class BackgroundWorkTest extends AppTestSupport {
    /**
     * Robolectric's application; its shadow holds the queue of started services and the system
     * services the tests replace.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The services' threads loop for good: they are stopped, and the policy state reset, for the next test. */
    @After
    @SuppressWarnings("deprecation")
    public void stopServiceThreads() {
        // A thread is matched if any frame's class name starts with either service's name, which
        // also catches inner and anonymous classes such as MDMService$1.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith(NewNotifyService.class.getName()) || e.getClassName().startsWith(MDMService.class.getName())) {
                    // stop() raises ThreadDeath inside the target thread, and this no-op handler
                    // receives it instead of any handler set before.
                    t.setUncaughtExceptionHandler((thread, death) -> { });
                    t.stop();
                    // One matching frame is enough, so each thread is stopped at most once.
                    break;
                }
            }
        }
        // These statics carry policy state from one test to the next;
        // aPolicyThatSwitchesAppControlOffEndsTheCachedBlackList reads apkState directly, so each
        // test starts from wifi and bluetooth 1 and apk and web 0.
        ReflectionHelpers.setStaticField(MDMService.class, "wifiState", 1);
        ReflectionHelpers.setStaticField(MDMService.class, "bluetoothState", 1);
        ReflectionHelpers.setStaticField(MDMService.class, "apkState", 0);
        ReflectionHelpers.setStaticField(MDMService.class, "webState", 0);
    }

    /** Creates the service that the app asked to start, as the system would. */
    private <T extends Service> T started(Class<T> type) {
        Intent intent;
        do {
            // Each call takes one intent off the queue, so started-service intents for other
            // classes ahead of the wanted one are dropped; an empty queue fails the assertion,
            // naming the type.
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("no " + type.getSimpleName() + " was started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // Only onCreate is run on the built service; onStartCommand is not called here.
        return Robolectric.buildService(type, intent).create().get();
    }

    private void installGame() {
        // Registers a package named com.example.game with the shadow package manager; the policy
        // tests expect this package to be uninstalled or blacklisted.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
    }

    @Test
    public void aPollWithNewHomeworkNotifiesTheParentCountsItAndBadgesTheHomeTab() throws Exception {
        MainActivity main = login(0, PARENT, PASSWORD);
        // Makes the main screen the base activity of the only running task that ActivityManager
        // reports.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = main.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Student 401 of parent 301 gets one unread homework and no notices or attendance entries.
        server.find("parents", "id", "301").put("unread", new JSONObject("{'401': {homework: 1, notice: 0, attence: 0}}"));
        started(NewNotifyService.class);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(75000, () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("作业通知", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The saved intent inside the notification's PendingIntent shows where tapping it leads:
        // the interaction screen for student 401.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FamilySchoolInteractionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("401", open.getStringExtra("studentid"));
        // The count is also stored in the "message_mark" preferences, under homework_notif_mark.
        assertEquals(1, app.getSharedPreferences("message_mark", 0).getInt("homework_notif_mark", 0));
        TextView badge = (TextView) main.findViewById(R.id.main_fragment_family_school_interaction_mark);
        // The badge changes after the notification, so the test waits for it to become visible
        // before reading "+1".
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("+1", badge.getText().toString());
    }

    @Test
    public void aPolicyFromTheServerTurnsWifiAndBluetoothOffAndRemovesABlackListedApp() throws Exception {
        File suLog = new File(System.getenv("SU_LOG")); // where the su stand-in (stubs/bin/su) records its commands
        // The file is deleted first, so its presence later proves a write made during this test.
        suLog.delete();
        login(0, PARENT, PASSWORD);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Both radios start on, so the assertions that they are off show the policy's effect.
        wifi.setWifiEnabled(true);
        bluetooth.enable();
        installGame();
        server.find("mdm", "userid", "301").put("wifistatus", "0");
        started(MDMService.class);

        // The trailing newline matches the whole command, so a longer package name starting with
        // com.example.game would not satisfy it.
        waitFor(() -> suLog.exists() && new String(Files.readAllBytes(suLog.toPath())).contains("pm uninstall com.example.game\n"));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        // The policy received is cached as JSON in the "MDM" preferences under MDM_String, with
        // status "1".
        assertEquals("1", new JSONObject(app.getSharedPreferences("MDM", 0).getString("MDM_String", "")).getString("status"));
    }

    @Test
    public void theServicesStopTheirThreadsWhenDestroyed() throws Exception {
        login(0, PARENT, PASSWORD);
        // started drops intents it passes over, so this order works only if the app requests
        // NewNotifyService before MDMService.
        Service notify = started(NewNotifyService.class), mdm = started(MDMService.class);
        // A stored MDM_String shows that the MDM thread has already run before the services are
        // destroyed.
        waitFor(() -> app.getSharedPreferences("MDM", 0).contains("MDM_String"));
        notify.onDestroy();
        mdm.onDestroy();
        // The condition holds once no live thread has a frame in an inner or anonymous class ($)
        // of either service; the regex is applied to the joined stack text.
        waitFor(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (Arrays.toString(t.getStackTrace()).matches("(?s).*services\\.(MDM|NewNotify)Service\\$.*")) return false;
            return true;
        });
    }

    @Test
    public void onASamsungPhoneTheAppAndWebsiteBlackListsGoThroughItsDeviceManagementApi() throws Exception {
        // The brand is set before the service starts, and the enterprise manager registered next
        // is what the app gets for "enterprise_policy".
        ShadowBuild.setBrand("samsung");
        EnterpriseDeviceManager samsung = new EnterpriseDeviceManager(app);
        shadowOf(app).setSystemService("enterprise_policy", samsung);
        login(0, PARENT, PASSWORD);
        installGame();
        started(MDMService.class);

        // The wait ends only when both the uninstall and URL filtering have reached the manager's
        // policies; the exact list contents are checked after.
        waitFor(() -> samsung.getApplicationPolicy().uninstalled.contains("com.example.game") && samsung.getFirewallPolicy().urlFilterEnabled);
        assertEquals(Collections.singletonList("com.example.game"), samsung.getApplicationPolicy().blackList);
        assertEquals(Collections.singletonList("game.example.com"), samsung.getFirewallPolicy().urlFilter);
    }

    @Test
    public void aCachedPolicyAppliesAsTheServiceStarts() throws Exception {
        login(0, PARENT, PASSWORD);
        // With pending false on the server record and bluetoothstatus '0' in the cache, the wait
        // below passes once Bluetooth is turned off after the service starts.
        server.find("mdm", "userid", "301").put("pending", false);
        // commit() writes synchronously, so the cached policy is stored before the service reads
        // it.
        app.getSharedPreferences("MDM", 0).edit().putString("MDM_String", "{bluetoothstatus: '0', apkstatus: '0', websitestatus: '0'}").commit();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable();
        started(MDMService.class);
        waitFor(() -> !bluetooth.isEnabled());
    }

    @Test
    public void aPolicyThatSwitchesAppControlOffEndsTheCachedBlackList() throws Exception {
        login(0, PARENT, PASSWORD);
        server.find("mdm", "userid", "301").put("apkstatus", "0");
        app.getSharedPreferences("MDM", 0).edit().putString("MDM_String",
                "{bluetoothstatus: '1', apkstatus: '2', apk_black_table: '[\"com.example.game\"]', websitestatus: '0'}").commit();
        started(MDMService.class);
        // Read straight after create, apkState already holds the cached value 2, so the cache is
        // applied within onCreate.
        assertEquals(2, (int) ReflectionHelpers.getStaticField(MDMService.class, "apkState"));
        // The server's apkstatus "0" then brings the field to 0.
        waitFor(() -> (int) ReflectionHelpers.getStaticField(MDMService.class, "apkState") == 0);
    }

    @Test
    public void theLogKeepsFiveDaysIsEncryptedWhenSwitchedOnAndDropsDebugLinesInAProductionVersion() throws Exception {
        File dir = new File(app.getCacheDir(), "log");
        dir.mkdirs();
        // Five day files, 2000-01-01 to 2000-01-05, are older than today's.
        for (int day = 1; day <= 5; day++) new File(dir, "2000-01-0" + day + ".txt").createNewFile();
        TLog.init(app, false, true, dir.getPath());
        // deleteApp is used only to produce a log line; the expected text shows RootCmd logging
        // the su command at debug level.
        MobileManagementServiceUtil.deleteApp("com.example.game", app);
        String[] names = dir.list();
        Arrays.sort(names);
        // Sorted by name, the four newest old files come first and today's file is last;
        // 2000-01-01 is gone, leaving five files in all.
        assertEquals(Arrays.asList("2000-01-02.txt", "2000-01-03.txt", "2000-01-04.txt", "2000-01-05.txt"), Arrays.asList(names).subList(0, 4));
        assertEquals(5, names.length);
        File today = new File(dir, names[4]);
        // Log lines are separated by CRLF; here the file holds one line.
        String[] lines = new String(Files.readAllBytes(today.toPath())).split("\r\n");
        assertEquals(1, lines.length);
        // Each line is Base64 text of DES/CBC/PKCS5 ciphertext, decrypted with the key and IV
        // given here and read as UTF-8.
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec("changeme".getBytes(), "DES"), new IvParameterSpec("changeme".getBytes()));
        String line = new String(des.doFinal(Base64.getDecoder().decode(lines[0])), "UTF-8");
        // Expected shape: timestamp, [debug], class:method(line number 行), then the su command
        // followed by two newlines and a space.
        assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\[debug] " + RootCmd.class.getName()
                + ":su\\(\\d+行\\) --- start Cmd：pm uninstall com.example.game\n\n "));

        // With these arguments the next deleteApp line is not written; only init's own info line
        // is appended, in plain text, so the file holds two lines.
        TLog.init(app, true, false, dir.getPath());
        MobileManagementServiceUtil.deleteApp("com.example.game", app);
        lines = new String(Files.readAllBytes(today.toPath())).split("\r\n");
        assertEquals(2, lines.length);
        assertTrue(lines[1], lines[1].matches(".*\\[info] " + TLog.class.getName() + ":init\\(\\d+行\\) --- 您使用的Log-sdk版本号：0.1"));
        // TLog is pointed back at external storage so later tests do not write into this cache
        // folder.
        TLog.init(app, false, false, Environment.getExternalStorageDirectory().getPath());
    }

    @Test
    public void theLogCleanupDeletesOnlyOldLogsNotOtherTextFilesInItsFolder() throws Exception {
        File dir = new File(app.getCacheDir(), "log");
        dir.mkdirs();
        for (int day = 1; day <= 5; day++) new File(dir, "2000-01-0" + day + ".txt").createNewFile();
        new File(dir, "1 notes.txt").createNewFile();
        // A text file whose name is not a date ("1 notes.txt") survives the cleanup, while the
        // oldest dated file is deleted.
        TLog.init(app, false, false, dir.getPath());
        MobileManagementServiceUtil.deleteApp("com.example.game", app);
        assertTrue(new File(dir, "1 notes.txt").exists());
        assertFalse(new File(dir, "2000-01-01.txt").exists());
        TLog.init(app, false, false, Environment.getExternalStorageDirectory().getPath());
    }
}
