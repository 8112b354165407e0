/*
 * Blood-pressure reading that keeps the high and low values as strings, overriding Measurement's
 * accessors so both values are stored in this subclass.
 */
package com.braveto.connector;

class BloodPressure extends Measurement {
    private String highbp;
    private String lowbp;

    @Override
    public String getHighbp() {
        return highbp;
    }

    @Override
    public String getLowbp() {
        return lowbp;
    }

    @Override
    public void setHighbp(String highbp) {
        this.highbp = highbp;
    }

    @Override
    public void setLowbp(String lowbp) {
        this.lowbp = lowbp;
    }
}
