/*
 * Carries one weather warning for a city as ten string fields and moves it between Android
 * components through a Parcel. Callers fill it through the setters or get it rebuilt by CREATOR.
 * writeToParcel and createFromParcel must share one field order, which differs from the
 * declaration order, so adding or moving a field means changing both together.
 */
package com.velsatec.weathers.db.baseunit;

import android.os.Parcel;
import android.os.Parcelable;

public class WarningInfo implements Parcelable {
    
    /**
     * Every field is a plain String with no parsing or checks, so any of them may be null; a null
     * written to the Parcel is read back as null.
     */
    private String cityKey;
    private String cityName;
    private String warningName;
    private String warningText;
    private String warningTime;
    private String warningSource;
    private String warningLevel;
    private String warningType;
    private String warningAlertId;
    private String warningIcon;
    
    public String getCityKey() {
        return cityKey;
    }
    
    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }
    
    public String getCityName() {
        return cityName;
    }
    
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    
    public String getWarningName() {
        return warningName;
    }
    
    public void setWarningName(String warningName) {
        this.warningName = warningName;
    }
    
    public String getWarningText() {
        return warningText;
    }
    
    public void setWarningText(String warningText) {
        this.warningText = warningText;
    }
    
    public String getWarningTime() {
        return warningTime;
    }
    
    public void setWarningTime(String warningTime) {
        this.warningTime = warningTime;
    }
    
    public String getWarningSource() {
        return warningSource;
    }
    
    public void setWarningSource(String warningSource) {
        this.warningSource = warningSource;
    }
    
    public String getWarningLevel() {
        return warningLevel;
    }
    
    public void setWarningLevel(String warningLevel) {
        this.warningLevel = warningLevel;
    }
    
    public String getWarningType() {
        return warningType;
    }
    
    public void setWarningType(String warningType) {
        this.warningType = warningType;
    }
    
    public String getWarningAlertId() {
        return warningAlertId;
    }
    
    public void setWarningAlertId(String warningAlertId) {
        this.warningAlertId = warningAlertId;
    }
    
    public String getWarningIcon() {
        return warningIcon;
    }
    
    public void setWarningIcon(String warningIcon) {
        this.warningIcon = warningIcon;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is cityKey, cityName, warningLevel, warningName, warningSource,
        // warningText, warningTime, warningType, warningAlertId, warningIcon. The Parcel stores no
        // field names, so createFromParcel reads the values back purely by position.
        dest.writeString(cityKey);
        dest.writeString(cityName);
        dest.writeString(warningLevel);
        dest.writeString(warningName);
        dest.writeString(warningSource);
        dest.writeString(warningText);
        dest.writeString(warningTime);
        dest.writeString(warningType);
        dest.writeString(warningAlertId);
        dest.writeString(warningIcon);
        
    }
    /**
     * Android looks up this creator by its exact name to rebuild instances from a Parcel, so it
     * must stay public static final.
     */
    public static final Creator<WarningInfo> CREATOR = new Creator<WarningInfo>() {
        
        @Override
        public WarningInfo[] newArray(int size) {
            return new WarningInfo[size];
            
        }
        
        @Override
        public WarningInfo createFromParcel(Parcel source) {
            WarningInfo mWarningInfo = new WarningInfo();
            // Reads must follow the sequence writeToParcel used; swapping two reads would silently
            // put, for example, the level text into warningName.
            mWarningInfo.cityKey = source.readString();
            mWarningInfo.cityName = source.readString();
            mWarningInfo.warningLevel = source.readString();
            mWarningInfo.warningName = source.readString();
            mWarningInfo.warningSource = source.readString();
            mWarningInfo.warningText = source.readString();
            mWarningInfo.warningTime = source.readString();
            mWarningInfo.warningType = source.readString();
            mWarningInfo.warningAlertId = source.readString();
            mWarningInfo.warningIcon = source.readString();
            return mWarningInfo;
            
        }
    };
}
