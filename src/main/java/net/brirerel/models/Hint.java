package net.brirerel.models;

/**
 * One hint text shown during a session.
 */
public class Hint {

    public String content;

    public Hint(String content) {
        this.content = content;
    }
}
