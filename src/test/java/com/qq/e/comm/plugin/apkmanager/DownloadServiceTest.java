/*
 * Exercises ApkDownloadService only through its DownloadService binder interface, and supplies
 * shared fixtures. One test downloads from a local HTTP server and expects the file at
 * filesDir/<id>.apk, progress 100, and, because autoInstall is set, the task later listed as
 * pending. The other hides the local interface so that asInterface returns a proxy, which sends
 * every call as a Parcel through transact into the real stub. The payload, the checksum constant
 * and the serve, ids and await helpers are static and package-visible, and other tests in the
 * package reuse them.
 */
package com.qq.e.comm.plugin.apkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.qq.e.comm.managers.GDTADManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Body returned by the local server and written to source files; other tests reuse it.
     */
    static final byte[] APK = "apk bytes".getBytes();
    /**
     * Checksum string given to tasks that should match APK; ApkInstallTest uses it as well.
     */
    static final String APK_MD5 = "aeea561d3b360205bb094eeeb48689be";

    private Application app;
    private IBinder binder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GDTADManager.getInstance().initWith(app);
        // setUp runs before each test, so each test binds to a newly created service's binder.
        binder = Robolectric.setupService(ApkDownloadService.class).onBind(null);
    }

    @Test
    public void addTaskDownloadsAndStartsInstall() throws Exception {
        // Port 0 lets the system choose a free port; the task URL is built from the port actually
        // bound.
        HttpServer server = serve(0);
        try {
            DownloadService service = DownloadService.DownloadServiceStub.asInterface(binder);
            ApkDownloadTask task = new ApkDownloadTask(901, "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk",
                    "com.example.a", APK_MD5);
            // With autoInstall, the finished task is expected to show up among pending tasks,
            // awaited separately since that can come after FINISHED.
            task.setExtra("autoInstall", 1);
            service.addTask(task);
            // The download runs off the test thread, so its status is polled.
            await(() -> service.getStatus("901") == ApkDownloadTask.FINISHED);
            assertEquals(100, service.getProgress("901"));
            assertTrue(ids(service.getFinishedTasks()).contains(901));
            // The downloaded file is named after the task id.
            assertEquals("apk bytes", new String(Files.readAllBytes(new File(app.getFilesDir(), "901.apk").toPath())));
            await(() -> ids(service.getPendingTasks()).contains(901));
        } finally {
            server.stop(0);
        }
    }

    // Every call goes through the Proxy and onTransact.
    @Test
    public void proxyRoundTripsEveryCall() throws Exception {
        final IBinder stub = binder;
        // Returning null from queryLocalInterface stops asInterface from returning the stub
        // itself; onTransact forwards to the stub, so arguments and results go through Parcels
        // both ways.
        DownloadService proxy = DownloadService.DownloadServiceStub.asInterface(new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        });
        File source = new File(app.getCacheDir(), "b.apk");
        Files.write(source.toPath(), APK);
        // A file URI source needs no server; addTask returns the task's id.
        assertEquals(1101, proxy.addTask(new ApkDownloadTask(1101, source.toURI().toString(), "com.example.b", "x")));
        await(() -> proxy.getStatus("1101") == ApkDownloadTask.FINISHED);
        assertEquals(100, proxy.getProgress("1101"));
        assertTrue(ids(proxy.getAllTasks()).contains(1101));
        assertTrue(ids(proxy.getFinishedTasks()).contains(1101));
        // Without autoInstall the finished task is not pending.
        assertFalse(ids(proxy.getPendingTasks()).contains(1101));
        assertTrue(proxy.setTaskExtra(1101, "k", 1));
        assertTrue(proxy.getAllTasks().get(ids(proxy.getAllTasks()).indexOf(1101)).getBoolean("k"));
        // Progress becomes 50 * 100 / 200 = 25, replacing the 100 from the download.
        assertTrue(proxy.updateTaskBytes(1101, 50, 200));
        assertEquals(25, proxy.getProgress("1101"));
        // setStatus returns the previous status, FINISHED.
        assertEquals(ApkDownloadTask.FINISHED, proxy.setStatus("1101", ApkDownloadTask.FAILED));
        assertTrue(proxy.updateTask("1101", 1));
        // The test expects cancelling a finished task to return false.
        assertFalse(proxy.cancelTask(1101));
        // Resuming to WAITING restarts the download, which finishes again.
        assertTrue(proxy.resumeTask(1101, ApkDownloadTask.WAITING));
        await(() -> proxy.getStatus("1101") == ApkDownloadTask.FINISHED);
        assertTrue(proxy.removeTask("1101"));
        // An unknown id yields status 0.
        assertEquals(0, proxy.getStatus("1101"));
    }

    /**
     * Every path answers 200 with APK as the body; the caller must stop the server.
     */
    static HttpServer serve(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        return server;
    }

    static List<Integer> ids(List<ApkDownloadTask> tasks) {
        List<Integer> ids = new ArrayList<>();
        for (ApkDownloadTask task : tasks) {
            ids.add(task.getId());
        }
        return ids;
    }

    /**
     * Polls up to 100 times with 100 ms sleeps, about 10 seconds, then checks once more so a
     * timeout fails the test.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
