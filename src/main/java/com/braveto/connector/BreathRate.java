/*
 * Breath-rate reading that stores its single value as a string in this subclass.
 */
package com.braveto.connector;

class BreathRate extends Measurement {
    private String data_value;

    @Override
    public String getData_value() {
        return data_value;
    }

    @Override
    public void setData_value(String data_value) {
        this.data_value = data_value;
    }
}
