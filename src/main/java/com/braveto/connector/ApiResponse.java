package com.braveto.connector;

class ApiResponse {
    private int success, table;
    private String description;
    // Login answers: the user's id once logged in, and the session a PIN check refers to.
    private long userid;
    private String session;

    public long getUserid() {
        return userid;
    }

    public String getSession() {
        return session;
    }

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
