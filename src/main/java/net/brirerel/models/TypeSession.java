package net.brirerel.models;

/**
 * The kind of a measurement session, stored by its code.
 */
public enum TypeSession {
    GENERAL(0);

    private final int code;

    TypeSession(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
