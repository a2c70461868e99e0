/*
 * A plain holder for one city-table row; getAllCityIndexs fills it, storing the "citylocation"
 * column through setmLocation and an unparsable time as 0.
 */
package com.velsatec.weathers.bean;

public class CityIndex {

    private long id;
    private String code;
    private String city;
    private int num;
    private int display;
    private long time = 0;
    private int location = 0;

    public CityIndex(){

    }

    /**
     * Builds a placeholder for a code with id -1, num 10000, display 0, an empty name, and
     * location left at 0 by its initializer.
     */
    public CityIndex(String code){
        
        this.id = -1;
        this.code = code;
        this.city = "";
        this.num = 10000;
        this.display = 0;
        this.time = 0;
    }
    
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city){
        this.city = city;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
    
    public int getmLocation() {
		return location;
	}

	public void setmLocation(int location) {
		this.location = location;
	}

}
