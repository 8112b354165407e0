package net.brirerel.models;

import net.brirerel.AnalysesHrv;
import net.brirerel.models.db.Session;

/**
 * A running session: its length and elapsed seconds (counted by SessionFragment's timer), the
 * analysis of its accepted intervals, and saving it as a Session.
 */
public class Measurement {

    public int timeSession;
    public int timeCurrent;
    public AnalysesHrv analyses = new AnalysesHrv();

    private final int type;
    private final int dataSource;
    private long timeStart;
    private volatile boolean start;

    public Measurement(int timeSession, int type, int dataSource) {
        this.timeSession = timeSession;
        this.type = type;
        this.dataSource = dataSource;
    }

    public void start(long time) {
        timeStart = time;
        timeCurrent = 0;
        start = true;
    }

    public void stop() {
        start = false;
    }

    public boolean isStart() {
        return start;
    }

    /**
     * Stores the session and returns its id. The timer runs one tick past the session length, so
     * the duration is capped at timeSession.
     */
    public long save() {
        Session session = new Session();
        session.timeCreated = timeStart;
        session.duration = Math.min(timeCurrent, timeSession);
        session.pulse = analyses.getPulse();
        session.type = type;
        session.dataSource = dataSource;
        session.setIntervals(analyses.getIntervalsArray());
        session.setMeridians(analyses.getSpectral().getMeridians());
        return session.save();
    }
}
