package com.qq.e.comm.plugin.apkmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.qq.e.comm.managers.GDTADManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;

// ApkTaskRegistry, whose NetworkMonitor takes the broadcasts, is made once per class loader and registers in the
// application of that moment. Robolectric keeps statics for all tests of one sandbox but gives each test a new
// application, so this test gets a sandbox of its own (its Config differs from the other tests').
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.qq.e.comm.plugin.apkmanager")
public class NetworkRestartTest {

    @Test
    public void failedDownloadStartsAgainOnWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GDTADManager.getInstance().initWith(app);
        int port;
        // A free loopback port is bound and closed at once. The first download then meets no
        // listener and fails, and the same port can serve later.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        DownloadService service = DownloadService.DownloadServiceStub.asInterface(
                Robolectric.setupService(ApkDownloadService.class).onBind(null));
        service.addTask(new ApkDownloadTask(1201, "http://127.0.0.1:" + port + "/c.apk", "com.example.c", "x"));
        DownloadServiceTest.await(() -> service.getStatus("1201") == ApkDownloadTask.FAILED);
        HttpServer server = DownloadServiceTest.serve(port);
        try {
            // A connected WiFi network is set before the broadcast, so the receiver sees it when
            // the broadcast arrives.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Broadcasts are delivered on the main looper. Idling runs the receiver, which starts
            // the failed task again.
            shadowOf(Looper.getMainLooper()).idle();
            DownloadServiceTest.await(() -> service.getStatus("1201") == ApkDownloadTask.FINISHED);
        } finally {
            server.stop(0);
        }
    }
}
