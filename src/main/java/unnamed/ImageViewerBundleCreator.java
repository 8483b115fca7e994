/*
 * Rebuilds ImageViewerBundle objects from a Parcel for the Android parcelling framework. The
 * framework-facing methods delegate to the two helpers, which call the bean's Parcel constructor
 * or allocate an empty array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.garbevia.ema.bean.ImageViewerBundle;

public final class ImageViewerBundleCreator implements Parcelable.Creator<ImageViewerBundle> {

    public ImageViewerBundle createBundle(Parcel inParcel) {
        return new ImageViewerBundle(inParcel);
    }

    public ImageViewerBundle[] createBundleArray(int inSize) {
        return new ImageViewerBundle[inSize];
    }

    @Override
    public ImageViewerBundle createFromParcel(Parcel source) {
        return createBundle(source);
    }

    @Override
    public ImageViewerBundle[] newArray(int size) {
        return createBundleArray(size);
    }

}
