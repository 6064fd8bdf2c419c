/*
 * Drives the APK install path under Robolectric, where the listener's codes in call order serve as
 * the record of what happened. While no activity can view a content-scheme APK, install reports
 * code 1, both with and without a task. Once a matching installer activity is registered, install
 * starts a VIEW intent. After the package appears with a launcher activity, one scheduler interval
 * on the main looper launches it, drops task 1001 from TaskStore and reports 0. The second test
 * lets ApkDownloadScheduler run out of checks for a package that never appears and expects a
 * single cancellation.
 */
package com.qq.e.comm.plugin.apkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.qq.e.comm.managers.GDTADManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallTest {

    /**
     * MIME type that the fake installer's filter declares and that the started install intent must
     * carry.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new application, so the manager is initialised again
        // before any handler is built.
        GDTADManager.getInstance().initWith(app);
    }

    @Test
    public void installOpensInstallerLaunchesAppAndCommitsSession() throws Exception {
        File apk = new File(app.getFilesDir(), "a.apk");
        Files.write(apk.toPath(), DownloadServiceTest.APK);
        // Stored under id 1001 so that the lookup by the string "1001" at the end can show that
        // the task was removed.
        ApkDownloadTask task = new ApkDownloadTask(1001, "", "com.example.game", "0");
        TaskStore.getInstance().putTask(task);
        ApkInstallHandler handler = new ApkInstallHandler(app, task);
        final List<Integer> codes = new ArrayList<>();
        // Never cancelled; every reported code is appended in order.
        ApkInstaller.InstallListener listener = new ApkInstaller.InstallListener() {
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void onInstallResult(int code, String message, boolean state) {
                codes.add(code);
            }
        };
        handler.setListener(listener);

        handler.install(apk);
        // No activity resolves the install intent yet, so the first attempt reports code 1 exactly
        // once.
        assertEquals(Arrays.asList(1), codes);
        // a handler made without a task reports the same failure
        ApkInstallHandler taskless = new ApkInstallHandler(app);
        taskless.setListener(listener);
        taskless.install(apk);
        assertEquals(Arrays.asList(1, 1), codes);

        // Registers a fake installer whose filter matches ACTION_VIEW, the content scheme and the
        // APK type, so the package manager can now resolve the install intent.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.Install");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("content");
        view.addDataType(APK_TYPE);
        pm.addActivityIfNotPresent(installer);
        pm.addIntentFilterForActivity(installer, view);
        handler.install(apk);
        // The asserted scheme shows that the file is handed over as a content URI, not as a file
        // path.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("content", opened.getData().getScheme());
        assertEquals(APK_TYPE, opened.getType());

        // Makes the package look installed with a launcher activity, which the handler's later
        // check needs in order to start it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        pm.installPackage(info);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, launcher);
        // Advancing exactly one scheduler interval runs the pending check once; it finds the
        // package and launches its main activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ApkDownloadScheduler.INTERVAL_MS));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertNull(TaskStore.getInstance().getTask("1001"));
        assertEquals(Arrays.asList(1, 1, 0), codes);

        // Task with the checksum constant and the second argument true; the test expects the first
        // broadcast sent by this application to target ApkFileInstaller.StatusReceiver.
        ApkDownloadTask matching = new ApkDownloadTask(1002, "", "com.example.other", DownloadServiceTest.APK_MD5);
        new ApkInstallHandler(app, matching).install(apk, true);
        assertEquals(new ComponentName(app, ApkFileInstaller.StatusReceiver.class),
                shadowOf(app).getBroadcastIntents().get(0).getComponent());
    }

    @Test
    public void installWaitEndsCancelled() {
        // Package that is never installed, so no check can succeed.
        TaskStore.getInstance().putTask(new ApkDownloadTask(1003, "", "com.example.never", ""));
        final List<String> calls = new ArrayList<>();
        new ApkDownloadScheduler(new ApkDownloadScheduler.DownloadTaskStatusListener() {
            @Override
            public void onTaskFinished(String taskId) {
                calls.add("finished");
            }

            @Override
            public void onTaskCancelled(String taskId) {
                calls.add("cancelled");
            }

            // Keeps reporting a pending task until some callback has been recorded, so the
            // scheduler keeps checking.
            @Override
            public boolean hasPendingTask(String taskId) {
                return calls.isEmpty();
            }
        }).schedule("1003");
        // After MAX_CHECKS - 1 intervals no callback has fired; the next interval performs the
        // last check and yields "cancelled" once and no "finished".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ApkDownloadScheduler.INTERVAL_MS * (ApkDownloadScheduler.MAX_CHECKS - 1)));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ApkDownloadScheduler.INTERVAL_MS));
        assertEquals(Arrays.asList("cancelled"), calls);
    }
}
