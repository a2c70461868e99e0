/*
 * Holds one time slot's type, temperature, icon and display time, normalising the time text to the
 * current locale when it is set.
 */
package com.velsatec.weathers.activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeWeatherHolder {
    private int type = 0;
    private int temper = 0;
    private String formattedTime = "";
    private int icon = 0;

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTemper() {
        return this.temper;
    }

    /**
     * Package-private, so only classes in this package can set the temperature.
     */
    void setTemper(int temper) {
        this.temper = temper;
    }

    public String getTime() {
        return this.formattedTime;
    }

    /**
     * Null becomes ""; for in_ID, colons become dots ("14:30" to "14.30"); otherwise the text is
     * parsed and re-formatted as HH:mm ("9:5" to "09:05"), and unparsable text is stored
     * unchanged.
     */
    public void setTime(String time) {
        String localTime = time == null ? "" : time;
        if ("in_ID".equals(Locale.getDefault().toString())) {
            this.formattedTime = localTime.replace(":", ".");
        } else {
            SimpleDateFormat ft = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try {
                Date testTime = ft.parse(localTime);
                this.formattedTime = ft.format(testTime);
            } catch (ParseException e) {
                e.printStackTrace();
                this.formattedTime = localTime;
            }
        }
    }

    public int getIcon() {
        return this.icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
