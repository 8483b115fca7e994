/*
 * Parcelable.Creator for LatencyNotificationerIQ. createFromParcel reads through the bean's Parcel
 * constructor, so the field order is defined there. newArray returns an array of the requested
 * size with every slot null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.garbevia.ema.bean.LatencyNotificationerIQ;

public final class LatencyNotificationerIQCreator implements Parcelable.Creator<LatencyNotificationerIQ> {

    @Override
    public LatencyNotificationerIQ createFromParcel(Parcel source) {
        return createLatencyIQ(source);
    }

    @Override
    public LatencyNotificationerIQ[] newArray(int size) {
        return createLatencyIQArray(size);
    }

    public LatencyNotificationerIQ createLatencyIQ(Parcel in) {
        return new LatencyNotificationerIQ(in);
    }

    public LatencyNotificationerIQ[] createLatencyIQArray(int size) {
        return new LatencyNotificationerIQ[size];
    }

}
