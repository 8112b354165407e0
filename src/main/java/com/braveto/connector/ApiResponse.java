package com.braveto.connector;

class ApiResponse {
    private int success, table;
    private String description;

    public String getDescription() {
        return description;
    }

    public int getSuccess() {
        return success;
    }
    public int getTable() {
        return table;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setTable(int table) {
        this.table = table;
    }

}
