/*
 * Immutable value for one weather-index cell: an item code from the INDEX_ITEM constants (0 to 7)
 * plus a main and a secondary display string. It is a MultiItemEntity for a multi-type list
 * adapter and a Parcelable, and writeToParcel and IndexModelCreator must keep the same field order
 * (int, string, string). itemType is neither assigned nor parcelled, so getItemType returns 0 for
 * every instance.
 */
package com.velsatec.weathers.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.core.base.INoProguard;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class IndexModel implements INoProguard, MultiItemEntity, Parcelable {

    public static final int INDEX_ITEM_RAIN_RATE = 0;
    public static final int INDEX_ITEM_HUMIDITY = 1;
    public static final int INDEX_ITEM_FEELS_LIKE = 2;
    public static final int INDEX_ITEM_WIND_LEVEL = 3;
    public static final int INDEX_ITEM_UV = 4;
    public static final int INDEX_ITEM_AIR_QUALITY = 5;
    public static final int INDEX_ITEM_SUNRISE = 6;
    public static final int INDEX_ITEM_SUNSET = 7;

    public static final String DEFAULT_VALUE = "";

    public IndexModel(int indexItem, String indexValue, String subIndexValue) {
        this.indexItem = indexItem;
        this.indexValue = indexValue;
        this.subIndexValue = subIndexValue;
    }

    /**
     * Never written in this class, so it stays at the int default of 0.
     */
    private int itemType;
    private final int  indexItem;
    private final String indexValue;
    private final String subIndexValue;


    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes indexItem, indexValue and subIndexValue in that order, and createFromParcel reads
        // them back in the same order, so adding a field means changing both.
        out.writeInt(indexItem);
        out.writeString(indexValue);
        out.writeString(subIndexValue);
    }

    public static final Creator<IndexModel> CREATOR = new IndexModelCreator();

    public int getIndexItem() {
        return indexItem;
    }

    public String getIndexValue() {
        return indexValue;
    }

    public String getSubIndexValue() {
        return subIndexValue;
    }

    public static final class IndexModelCreator implements Creator<IndexModel> {
        @Override
        public IndexModel createFromParcel(Parcel parcel) {
            return new IndexModel(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString());
        }

        @Override
        public IndexModel[] newArray(int i) {
            return new IndexModel[i];
        }
    }


    public static final IndexModelCompanion Companion = new IndexModelCompanion();

    /**
     * Has no members, and its private constructor limits it to the single Companion instance.
     */
    public static final class IndexModelCompanion {
        private IndexModelCompanion() {
        }
    }
}
