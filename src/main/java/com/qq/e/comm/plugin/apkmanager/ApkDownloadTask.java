/*
 * Describes one APK download and carries it across processes as a Parcelable. The id, URL, package
 * name and checksum are fixed at construction. The status, byte counts and extras Bundle change as
 * the download runs, and the store, the service and the installers read them. writeToParcel and
 * CREATOR must keep the fields in the same order.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One APK download. Its int id is the id of the calls that take an int; getTaskId() is its string form.
 */
public class ApkDownloadTask implements Parcelable {

    // Download statuses; 0 is a task the store doesn't hold.
    public static final int WAITING = 1;
    public static final int PAUSED = 2;
    public static final int DOWNLOADING = 3;
    public static final int FINISHED = 4;
    public static final int FAILED = 5;

    private final int id;
    private final String url;
    private final String packageName;
    private final String checksum;
    private final Bundle extras;
    /**
     * A new task's status is 0 until TaskStore.start sets one.
     */
    private volatile int status;
    private volatile long downloadedBytes;
    private volatile long totalBytes;

    public ApkDownloadTask(int id, String url, String packageName, String checksum) {
        this(id, url, packageName, checksum, new Bundle());
    }

    private ApkDownloadTask(int id, String url, String packageName, String checksum, Bundle extras) {
        this.id = id;
        this.url = url;
        this.packageName = packageName;
        this.checksum = checksum;
        this.extras = extras;
    }

    public int getId() {
        return id;
    }

    public String getTaskId() {
        return String.valueOf(id);
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getChecksum() {
        return checksum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * totalBytes is -1 when the server sends no length, and getProgress then gives 0.
     */
    public void setBytes(long downloadedBytes, long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    // Percent downloaded.
    public int getProgress() {
        // Integer division rounds down: 999 of 1000 bytes gives 99, and only a full count gives
        // 100.
        return totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
    }

    public boolean getBoolean(String key) {
        // A key that was never set reads as 0, so the answer is false.
        return extras.getInt(key) != 0;
    }

    public void setExtra(String key, int value) {
        extras.putInt(key, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(packageName);
        dest.writeString(checksum);
        dest.writeBundle(extras);
        dest.writeInt(status);
        dest.writeLong(downloadedBytes);
        dest.writeLong(totalBytes);
    }

    public static final Creator<ApkDownloadTask> CREATOR = new Creator<ApkDownloadTask>() {
        @Override
        public ApkDownloadTask createFromParcel(Parcel in) {
            // Arguments are read left to right, so the reads follow the write order: id, url,
            // packageName, checksum, then the Bundle.
            ApkDownloadTask task = new ApkDownloadTask(in.readInt(), in.readString(), in.readString(),
                    in.readString(), in.readBundle(ApkDownloadTask.class.getClassLoader()));
            task.status = in.readInt();
            // setBytes takes the downloaded count first and the total second, which matches the
            // order of the two writeLong calls.
            task.setBytes(in.readLong(), in.readLong());
            return task;
        }

        @Override
        public ApkDownloadTask[] newArray(int size) {
            return new ApkDownloadTask[size];
        }
    };
}
