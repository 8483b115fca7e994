/*
 * Parcelable.Creator for NotificationerIQ. Unparcelling goes through the IQ's Parcel constructor,
 * and newArray allocates a same-sized array of nulls that the framework then fills.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.garbevia.ema.bean.NotificationerIQ;

public final class NotificationerIQCreator implements Parcelable.Creator<NotificationerIQ> {

    @Override
    public NotificationerIQ createFromParcel(Parcel source) {
        return createNotificationIQ(source);
    }

    @Override
    public NotificationerIQ[] newArray(int size) {
        return createNotificationIQArray(size);
    }

    public NotificationerIQ createNotificationIQ(Parcel in) {
        return new NotificationerIQ(in);
    }

    public NotificationerIQ[] createNotificationIQArray(int size) {
        return new NotificationerIQ[size];
    }

}
