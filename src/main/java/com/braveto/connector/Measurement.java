package com.braveto.connector;

/**
 * Base of the connector's measurements. Each kind overrides the accessors of the values it
 * carries; a value a kind does not carry reads as null and is not kept.
 */
class Measurement {

    public String getHighbp() {
        return null;
    }

    public String getLowbp() {
        return null;
    }

    public void setHighbp(String highbp) {
    }

    public void setLowbp(String lowbp) {
    }

    public String getData_value() {
        return null;
    }

    public void setData_value(String data_value) {
    }
}
