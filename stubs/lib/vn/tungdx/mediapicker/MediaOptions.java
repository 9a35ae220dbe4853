/*
 * Stand-in for vn.tungdx.mediapicker's MediaOptions (not served by any registry): only what
 * SettingFragment calls. The stand-in picker does not crop, so the options are only carried.
 */
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Picker options, built with {@link Builder}; Parcelable so they can ride in an Intent.
 */
public class MediaOptions implements Parcelable {

    private final boolean isCropped;
    private final boolean fixAspectRatio;

    private MediaOptions(Builder builder) {
        isCropped = builder.isCropped;
        fixAspectRatio = builder.fixAspectRatio;
    }

    private MediaOptions(Parcel in) {
        isCropped = in.readInt() != 0;
        fixAspectRatio = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isCropped ? 1 : 0);
        dest.writeInt(fixAspectRatio ? 1 : 0);
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            return new MediaOptions(in);
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    public static class Builder {
        private boolean isCropped;
        private boolean fixAspectRatio;

        public Builder setIsCropped(boolean isCropped) {
            this.isCropped = isCropped;
            return this;
        }

        public Builder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(this);
        }
    }
}
