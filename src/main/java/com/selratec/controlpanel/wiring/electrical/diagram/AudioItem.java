/*
 * A Parcelable that carries no fields: writing adds nothing to the parcel, and reading builds a
 * fresh empty item, so every item read back is a new instance.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.os.Parcel;
import android.os.Parcelable;

/** An item of the audio service, handed over in its broadcasts. */
public class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
