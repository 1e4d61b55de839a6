/*
 * Binder interface for a service that clients register with, leave, and send table-name
 * invalidations through. Each method has a proxy that writes its arguments into a parcel under a
 * fixed code (register 1, unregister 2, broadcastInvalidation 3). It also has a stub case that
 * reads them back in the same order and calls the concrete method. register and unregister wait
 * for a reply and rethrow any exception the service wrote into it; broadcastInvalidation is
 * one-way.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The backend component of the multi instance invalidation. It can be bound via aidl just like the
 * callback.
 */
public interface InvalidationService extends IInterface {
    void broadcastInvalidation(int clientId, String[] tables) throws RemoteException;

    /**
     * Returns the int the service writes into the reply, which is read after the exception header.
     */
    int register(InvalidationCallback callback, String name) throws RemoteException;

    void unregister(InvalidationCallback callback, int clientId);

    abstract class InvalidationServiceStub extends Binder implements InvalidationService {

        private static class InvalidationServiceProxy implements InvalidationService {
            private IBinder remote;

            InvalidationServiceProxy(IBinder delegate) {
                this.remote = delegate;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public int register(InvalidationCallback callback, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int readInt;
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    // Writes the callback as a binder so the service can call back into this
                    // process; the stub turns it back into a callback with
                    // InvalidationCallbackStub.asInterface.
                    data.writeStrongInterface(callback);
                    data.writeString(name);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception the service reported before the int is read; both
                    // parcels are still recycled in the finally block.
                    reply.readException();
                    readInt = reply.readInt();
                    return readInt;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregister(InvalidationCallback callback, int clientId) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    data.writeStrongInterface(callback);
                    data.writeInt(clientId);
                    // Waits for the reply even though no value comes back, so a failure on the
                    // service side surfaces through readException.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    // unregister declares no RemoteException, so it is rethrown unchecked
                    throw new IllegalStateException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void broadcastInvalidation(int clientId, String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    data.writeInt(clientId);
                    data.writeStringArray(tables);
                    // Flag 1 and a null reply make this call one-way, so the caller gets no result
                    // or service-side exception back.
                    this.remote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

        }

        static final String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationService";

        public InvalidationServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local stub when this process holds an
         * InvalidationService under the same descriptor, and a proxy otherwise.
         */
        public static InvalidationService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof InvalidationService)) {
                return new InvalidationServiceProxy(iBinder);
            }
            return (InvalidationService) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes 1 through 16777215 have their interface token checked; the descriptor
            // query is answered without reading data.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == 1) {
                // Reads the binder before the string, matching the order the proxy wrote them;
                // swapping the reads would misparse the parcel.
                int register = register(InvalidationCallback.InvalidationCallbackStub.asInterface(data.readStrongBinder()), data.readString());
                reply.writeNoException();
                reply.writeInt(register);
                return true;
            } else if (code == 2) {
                // Same order as the proxy: binder first, then the client id.
                unregister(InvalidationCallback.InvalidationCallbackStub.asInterface(data.readStrongBinder()), data.readInt());
                reply.writeNoException();
                return true;
            } else if (code != 3) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // No reply is written because the proxy sends this code one-way.
                broadcastInvalidation(data.readInt(), data.createStringArray());
                return true;
            }
        }
    }
}
