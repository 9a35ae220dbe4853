/*
 * Stand-in for vn.tungdx.mediapicker's MediaItem (not served by any registry): only what
 * SettingFragment calls.
 */
package vn.tungdx.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked image: the original URI and the cropped one (null when not cropped).
 */
public class MediaItem implements Parcelable {

    private final Uri uriOrigin;
    private final Uri uriCropped;

    public MediaItem(Uri uriOrigin, Uri uriCropped) {
        this.uriOrigin = uriOrigin;
        this.uriCropped = uriCropped;
    }

    private MediaItem(Parcel in) {
        uriOrigin = Uri.CREATOR.createFromParcel(in);
        uriCropped = Uri.CREATOR.createFromParcel(in);
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    public Uri getUriCropped() {
        return uriCropped;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uri's static writer also writes null, which its CREATOR reads back as null.
        Uri.writeToParcel(dest, uriOrigin);
        Uri.writeToParcel(dest, uriCropped);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
