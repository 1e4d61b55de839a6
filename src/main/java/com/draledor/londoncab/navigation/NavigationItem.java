package com.draledor.londoncab.navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class used in order to navigate to a different Activity.
 *
 */

public class NavigationItem implements Parcelable {

    private Class targetClass;
    private int flags;
    private Bundle extras;

    /**
     * Create a NavigationItem to go to a specific Activity
     *
     * @param targetClass target class of the NavigationItem
     */
    public NavigationItem(Class targetClass) {
        // Flags default to 0 and extras to null.
        this(targetClass, 0, null);
    }

    /**
     * Create a NavigationItem to go to a specific Activity
     *
     * @param targetClass target class of the NavigationItem
     */
    public NavigationItem(Class targetClass, Bundle bundle) {
        this(targetClass, 0, bundle);
    }

    /**
     * NavigationItem constructor.
     */
    public NavigationItem(Class targetClass, int flags, Bundle extras) {
        this.targetClass = targetClass;
        this.flags = flags;
        this.extras = extras;
    }

    /**
     * @return target class for the intent
     */
    public Class getTargetClass() {
        return this.targetClass;
    }

    /**
     * @return extras for the intent
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * @return flags for the intent
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Add extras into the NavigationItem
     *
     * @param extras extras in Bundle
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Add flags into the intent
     *
     * @param flags Intent flags
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is class, flags, bundle. The Parcel constructor must read the fields
        // back in that same order.
        dest.writeSerializable(this.targetClass);
        dest.writeInt(this.flags);
        // A null extras bundle is read back as null.
        dest.writeBundle(this.extras);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected NavigationItem(Parcel in) {
        this.targetClass = (Class) in.readSerializable();
        this.flags = in.readInt();
        this.extras = in.readBundle();
    }

    public static final Parcelable.Creator<NavigationItem> CREATOR = new Parcelable.Creator<NavigationItem>() {
        @Override
        public NavigationItem createFromParcel(Parcel source) {
            return new NavigationItem(source);
        }

        @Override
        public NavigationItem[] newArray(int size) {
            return new NavigationItem[size];
        }
    };
}
