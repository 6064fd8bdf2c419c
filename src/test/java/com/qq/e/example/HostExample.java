/*
 * Walks through what a host app does with the plug-in and prints the results. It writes a blank
 * 112x90 PNG, uses its URI as the video URL of a splash cover, prints the view tree and taps the
 * root. It then registers the service binder with the shadow application, binds, adds task 7 from
 * a file URI with autoInstall, polls its status and prints status and progress. NATIVE graphics
 * mode makes Bitmap creation and PNG compression run real graphics code.
 */
package com.qq.e.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.apkmanager.ApkDownloadService;
import com.qq.e.comm.plugin.apkmanager.ApkDownloadTask;
import com.qq.e.comm.plugin.apkmanager.DownloadService;
import com.qq.e.comm.plugin.splash.SplashAdData;
import com.qq.e.comm.plugin.splash.cover.SplashView;
import com.qq.e.comm.plugin.splash.cover.ViewTypeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What a host app does with the plug-in; Robolectric stands in for the device.
 * Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to the console next to the printed lines.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        GDTADManager.getInstance().initWith(app);

        SplashAdData adData = new SplashAdData();
        File widget = new File(app.getCacheDir(), "widget.png");
        try (FileOutputStream out = new FileOutputStream(widget)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            Bitmap.createBitmap(112, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        adData.getVideo().setVideoUrl(widget.toURI().toString());
        adData.setTimeLeft(5000);
        SplashView cover = SplashView.create(adData, new ViewTypeCallback() {
            @Override
            public void setViewType(int viewType) {
                System.out.println("tapped: view type " + viewType);
            }
        });
        print(cover.getView(), "");
        cover.getView().performClick();

        ComponentName name = new ComponentName(app, ApkDownloadService.class);
        // bindService only delivers a binder registered for the component; this hands it the
        // binder of a service set up by Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                Robolectric.setupService(ApkDownloadService.class).onBind(null));
        // One-element array so the anonymous connection can store the interface.
        final DownloadService[] service = new DownloadService[1];
        app.bindService(new Intent(app, ApkDownloadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                service[0] = DownloadService.DownloadServiceStub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback runs on the main looper; idling it sets service[0] before the
        // task is added.
        shadowOf(Looper.getMainLooper()).idle();

        File apk = new File(app.getCacheDir(), "sample.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("sample apk".getBytes());
        }
        ApkDownloadTask task = new ApkDownloadTask(7, apk.toURI().toString(), "com.example.sample", "");
        task.setExtra("autoInstall", 1);
        service[0].addTask(task);
        // Polls every 50 ms while the task is waiting or downloading.
        for (int i = 0; i < 100 && service[0].getStatus("7") == ApkDownloadTask.WAITING
                || service[0].getStatus("7") == ApkDownloadTask.DOWNLOADING; i++) {
            Thread.sleep(50);
        }
        System.out.println("download task 7: status " + service[0].getStatus("7") + " (4 finished)"
                + ", progress " + service[0].getProgress("7") + "%");
    }

    /**
     * Depth first: prints each view's class name, a TextView's text in quotes and "(hidden)" for
     * any view that is not VISIBLE, indenting children two more spaces per level.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
