/*
 * Parcelable wrapper around a single Info whose getters report the frame size (width, height) and
 * the video size (videoW, videoH), and toString prints those four values. Its parcel form is
 * exactly Info's own, written by Info.writeToParcel and read back through Info.CREATOR.
 */
package com.velsatec.weathers.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.core.base.INoProguard;

public final class VapBean  implements INoProguard, Parcelable {

    public VapBean(Info info) {
        this.info = info;
    }

    /**
     * Not null-checked in the constructor, and every getter except getInfo, as well as toString,
     * dereferences it.
     */
    private final Info info;

    public final int getVideoW() {
        return this.info.getVideoW();
    }

    public final int getVideoH() {
        return this.info.getVideoH();
    }

    public final int getWidth() {
        return  this.info.getW();
    }

    public final int getHeight() {
        return  this.info.getH();
    }

    public final Info getInfo() {
        return this.info;
    }

    @Override
    public String toString() {
        return "VapBean(width=" + getWidth() + ", height=" + getHeight() + ", videoW=" + getVideoW() + ", videoH=" + getVideoH() + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        info.writeToParcel(out, flags);
    }

    public static final Creator<VapBean> CREATOR = new VapBeanCreator();


    public static final class VapBeanCreator implements Creator<VapBean> {
        @Override
        public VapBean createFromParcel(Parcel parcel) {
            // Delegates to Info's creator, so the parcel layout stays defined by Info alone.
            return new VapBean(Info.CREATOR.createFromParcel(parcel));
        }

        @Override
        public VapBean[] newArray(int i) {
            return new VapBean[i];
        }
    }

}
