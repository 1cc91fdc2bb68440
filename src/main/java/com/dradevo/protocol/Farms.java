/*
 * Farm record with id, full name, location and address as strings, each with a plain getter and
 * setter.
 */
package com.dradevo.protocol;

public class Farms {

    /**
     * Upper-case ADDRESS differs from the camel-case fields, and its getter and setter keep that
     * spelling.
     */
    private String ADDRESS;

    private String farmFName;

    private String farmId;

    private String location;

    public String getADDRESS() {
        return ADDRESS;
    }

    public String getFarmFName() {
        return farmFName;
    }

    public String getFarmId() {
        return farmId;
    }

    public String getLocation() {
        return location;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public void setFarmFName(String farmFName) {
        this.farmFName = farmFName;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
