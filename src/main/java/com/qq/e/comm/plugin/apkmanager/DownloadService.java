/*
 * Defines a cross-process download-task API over Android Binder. DownloadServiceStub is the
 * service side: a subclass implements the thirteen methods, and onTransact decodes each numbered
 * transaction, calls the matching method and writes the result. asInterface gives a caller either
 * the stub itself, when it lives in the same process, or a DownloadServiceProxy. The proxy packs
 * the arguments into a Parcel, sends the transaction code through the remote IBinder and reads the
 * reply. Each proxy method's code, interface token and argument order must match the stub case
 * with that code, or the two sides misread each other.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface DownloadService extends IInterface {

    /**
     * Service-side base class. Implementations extend it, supply the interface methods and return
     * it from their binder, and onTransact routes incoming calls to those methods.
     */
    public static abstract class DownloadServiceStub extends Binder implements DownloadService {

        /**
         * Client-side view of a remote stub. Every method blocks until the remote implementation
         * replies.
         */
        private static class DownloadServiceProxy implements DownloadService {

            private IBinder remote;

            DownloadServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the remote binder, so the proxy can be passed on or linked to, just like the
             * stub.
             */
            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the token and taskId, sends code 1 and reads the int status. The finally
             * block recycles both parcels even when transact or readException throws.
             */
            @Override
            public int getStatus(String taskId) throws RemoteException {
                int status;
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    request.writeString(taskId);
                    // Flags 0 makes this a two-way call: the thread waits for the service's reply.
                    remote.transact(1, request, response, 0);
                    // Rethrows any exception the service wrote into the reply. It has to come
                    // before readInt because the stub writes its no-exception header ahead of the
                    // result.
                    response.readException();
                    status = response.readInt();
                } finally {
                    response.recycle();
                    request.recycle();
                }
                return status;
            }

            /**
             * Same layout as getStatus, but sends code 2 and returns the progress int computed by
             * the remote side.
             */
            @Override
            public int getProgress(String taskId) throws RemoteException {
                int result;
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    request.writeString(taskId);
                    remote.transact(2, request, response, 0);
                    response.readException();
                    result = response.readInt();
                } finally {
                    response.recycle();
                    request.recycle();
                }
                return result;
            }

            /**
             * Sends only the token with code 3. createTypedArrayList rebuilds each element through
             * ApkDownloadTask.CREATOR, mirroring writeTypedList in the stub; a null list sent by
             * the service arrives as null.
             */
            @Override
            public List<ApkDownloadTask> getAllTasks() throws RemoteException {
                List<ApkDownloadTask> _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ApkDownloadTask.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same as getAllTasks but with code 4.
             */
            @Override
            public List<ApkDownloadTask> getFinishedTasks() throws RemoteException {
                List<ApkDownloadTask> _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ApkDownloadTask.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same as getAllTasks but with code 5.
             */
            @Override
            public List<ApkDownloadTask> getPendingTasks() throws RemoteException {
                List<ApkDownloadTask> _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ApkDownloadTask.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            /**
             * Writes a 1/0 marker before the task body so stub case 6 can tell a null task apart.
             * For example, a null task sends only the token and 0, and the service's addTask then
             * receives null.
             */
            @Override
            public int addTask(ApkDownloadTask task) throws RemoteException {
                int status;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                    status = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            /**
             * Sends taskId and then status, which is the order case 7 reads them; the service's
             * returned int comes back as is.
             */
            @Override
            public int setStatus(String taskId, int status) throws RemoteException {
                int state;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    data.writeString(taskId);
                    data.writeInt(status);
                    remote.transact(7, data, reply, 0);
                    reply.readException();
                    state = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return state;
            }

            /**
             * Takes an int task id, unlike the String-keyed calls. The reply's boolean travels as
             * an int, and any non-zero value reads as true.
             */
            @Override
            public boolean resumeTask(int taskId, int state) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    _data.writeInt(taskId);
                    _data.writeInt(state);
                    remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Code 9 with only an int id; the reply int is decoded to a boolean as in resumeTask.
             */
            @Override
            public boolean cancelTask(int taskId) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    _data.writeInt(taskId);
                    remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 10 with a String id and state; case 10 reads the same order.
             */
            @Override
            public boolean updateTask(String taskId, int state) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    _data.writeString(taskId);
                    _data.writeInt(state);
                    remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 11 with only the String id; any non-zero reply int means true.
             */
            @Override
            public boolean removeTask(String taskId) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    _data.writeString(taskId);
                    remote.transact(11, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Argument order is int id, String key, int value, which is exactly the order case 12
             * reads them back.
             */
            @Override
            public boolean setTaskExtra(int taskId, String key, int value) throws RemoteException {
                boolean r = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    _data.writeInt(taskId);
                    _data.writeString(key);
                    _data.writeInt(value);
                    remote.transact(12, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        r = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return r;
            }

            /**
             * Mixes an int downloaded size with a long total, and case 13 reads int, int, long.
             * Swapping either side's types or order would shift every later read.
             */
            @Override
            public boolean updateTaskBytes(int taskId, int downloadedSize, long totalBytes) throws RemoteException {
                boolean updated = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    data.writeInt(taskId);
                    data.writeInt(downloadedSize);
                    data.writeLong(totalBytes);
                    remote.transact(13, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        updated = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return updated;
            }
        }

        /**
         * Registers this object under the token, so queryLocalInterface in asInterface finds it
         * when the caller is in the same process.
         */
        public DownloadServiceStub() {
            attachInterface(this, "com.qq.e.comm.plugin.apkmanager.IDownloadService");
        }

        /**
         * Null in gives null out. A same-process binder is returned directly as the stub, so calls
         * skip parceling entirely; any other binder is wrapped in a new proxy.
         */
        public static DownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
            if (iin == null || !(iin instanceof DownloadService)) {
                return new DownloadServiceProxy(obj);
            }
            return (DownloadService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first calls enforceInterface, which throws SecurityException when the caller's
         * token differs. It then reads arguments in the proxy's write order, calls the
         * implementation, and writes the no-exception header before the result. Returning true
         * marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                case 1: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    int _result = getStatus(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    result = true;
                    break;
                }
                case 2: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    int res = getProgress(data.readString());
                    reply.writeNoException();
                    reply.writeInt(res);
                    result = true;
                    break;
                }
                case 3: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    List<ApkDownloadTask> _result = getAllTasks();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    result = true;
                    break;
                }
                case 4: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    List<ApkDownloadTask> _result = getFinishedTasks();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    result = true;
                    break;
                }
                case 5: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    List<ApkDownloadTask> _result = getPendingTasks();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    result = true;
                    break;
                }
                case 6: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    // Reads the marker written by the proxy's addTask; 0 leaves task null and no
                    // body is read.
                    ApkDownloadTask task = null;
                    if (data.readInt() != 0) {
                        task = ApkDownloadTask.CREATOR.createFromParcel(data);
                    }
                    int _result = addTask(task);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    result = true;
                    break;
                }
                case 7: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    int _result = setStatus(data.readString(),
                            data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    result = true;
                    break;
                }
                case 8: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    boolean _result = resumeTask(data.readInt(),
                            data.readInt());
                    reply.writeNoException();
                    // Booleans go back as 1 or 0 for the proxy's non-zero check.
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                    break;
                }
                case 9: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    boolean _result = cancelTask(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                    break;
                }
                case 10: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    boolean _result = updateTask(data.readString(),
                            data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                    break;
                }
                case 11: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    boolean _result = removeTask(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                    break;
                }
                case 12: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    boolean _result = setTaskExtra(data.readInt(),
                            data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                    break;
                }
                case 13: {
                    data.enforceInterface("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    boolean _result = updateTaskBytes(data.readInt(),
                            data.readInt(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                    break;
                }
                // Answers Binder's descriptor query with the token; it has no arguments, so no
                // enforceInterface is done.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.qq.e.comm.plugin.apkmanager.IDownloadService");
                    result = true;
                    break;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not recognise.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }
    }

    int getStatus(String taskId) throws RemoteException;

    int getProgress(String taskId) throws RemoteException;

    List<ApkDownloadTask> getAllTasks() throws RemoteException;

    List<ApkDownloadTask> getFinishedTasks() throws RemoteException;

    List<ApkDownloadTask> getPendingTasks() throws RemoteException;

    /**
     * Can receive null when a proxy caller passed null, because of the marker in case 6.
     */
    int addTask(ApkDownloadTask task) throws RemoteException;

    int setStatus(String taskId, int status) throws RemoteException;

    /**
     * resumeTask, cancelTask, setTaskExtra and updateTaskBytes identify tasks by int, while the
     * other per-task calls use a String id.
     */
    boolean resumeTask(int taskId, int state) throws RemoteException;

    boolean cancelTask(int taskId) throws RemoteException;

    boolean updateTask(String taskId, int state) throws RemoteException;

    boolean removeTask(String taskId) throws RemoteException;

    boolean setTaskExtra(int taskId, String key, int value) throws RemoteException;

    /**
     * The downloaded size is an int while the total is a long, and both sides of code 13 depend on
     * that split.
     */
    boolean updateTaskBytes(int taskId, int downloadedSize, long totalBytes) throws RemoteException;

}
