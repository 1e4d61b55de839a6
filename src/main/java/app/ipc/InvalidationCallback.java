/*
 * Binder plumbing for a one-method callback that carries an array of table names across processes.
 * asInterface hands out the stub itself when the binder is local, or otherwise a proxy that packs
 * the call into a parcel under transaction code 1. On the receiving side onTransact checks the
 * interface token, unpacks the array and calls the onInvalidated that a subclass of the stub
 * supplies.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Communication channel from the multi-instance invalidation service to a client.
 */
public interface InvalidationCallback extends IInterface {

    abstract class InvalidationCallbackStub extends Binder implements InvalidationCallback {

        private static class InvalidationCallbackProxy implements InvalidationCallback {
            private IBinder remote;

            InvalidationCallbackProxy(IBinder delegate) {
                this.remote = delegate;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onInvalidated(String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token string equals DESCRIPTOR, which the receiving stub's
                    // enforceInterface checks before reading the array.
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    data.writeStringArray(tables);
                    // Flag 1 with a null reply sends the call one-way, so the caller does not wait
                    // for the receiver to run onInvalidated.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

        }

        static final String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationCallback";

        public InvalidationCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InvalidationCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof InvalidationCallback)) {
                return new InvalidationCallbackProxy(iBinder);
            }
            return (InvalidationCallback) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (i >= 1 && i <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (i == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (i != 1) {
                // Codes other than 1 and the descriptor query fall back to Binder's default
                // handling.
                return super.onTransact(i, data, reply, flags);
            } else {
                onInvalidated(data.createStringArray());
                return true;
            }
        }
    }

    /**
     * Called when an invalidation in one instance is broadcasted to the other instances.
     */
    void onInvalidated(String[] tables) throws RemoteException;

}
