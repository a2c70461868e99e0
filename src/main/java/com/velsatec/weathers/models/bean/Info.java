/*
 * Holds four sizes as final ints and carries them through a Parcel. writeToParcel and CREATOR rely
 * on the same field order: w, h, videoW, videoH.
 */
package com.velsatec.weathers.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.core.base.INoProguard;

/**
 * The "info" object of a VAP vapc.json: w/h is the size the animation is shown at, videoW/videoH
 * the size of the video frame that holds it.
 */
public final class Info implements INoProguard, Parcelable {
    private final int w;
    private final int h;
    private final int videoW;
    private final int videoH;

    public Info(int w, int h, int videoW, int videoH) {
        this.w = w;
        this.h = h;
        this.videoW = videoW;
        this.videoH = videoH;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getVideoW() {
        return videoW;
    }

    public int getVideoH() {
        return videoH;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // createFromParcel reads in this exact order, so changing one side without the other would
        // swap the sizes.
        out.writeInt(w);
        out.writeInt(h);
        out.writeInt(videoW);
        out.writeInt(videoH);
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the four reads land in w, h, videoW
            // and videoH as written.
            return new Info(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
