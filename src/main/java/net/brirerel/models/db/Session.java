/*
 * ActiveAndroid model of the Sessions table. The public fields are plain columns, while intervals
 * and meridians are private text columns reached only through getters and setters that convert
 * lists with Serializer. load reads a row back by id, and get reads rows by a range of creation
 * times.
 */
package net.brirerel.models.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import net.brirerel.utils.Serializer;

/**
 * A stored session. Intervals (ms) and the twelve meridians (%) are kept as text with Serializer.
 */
@Table(name = "Sessions")
public class Session extends Model {

    /**
     * Measurement.save fills this from the start time it was given, and get compares its from and
     * to bounds against it.
     */
    @Column(name = "TimeCreated")
    public long timeCreated;

    // seconds
    @Column(name = "Duration")
    public int duration;

    @Column(name = "Pulse")
    public int pulse;

    @Column(name = "Note")
    public String note;

    @Column(name = "Type")
    public int type;

    @Column(name = "DataSource")
    public int dataSource;

    @Column(name = "Intervals")
    private String intervals;

    @Column(name = "Meridians")
    private String meridians;

    public Session() {
        super();
    }

    public List<Integer> getIntervals() {
        // Null or empty text gives a fresh empty list without calling Serializer, so a session
        // stored with no intervals reads back as an empty list.
        return intervals == null || intervals.isEmpty() ? new ArrayList<Integer>() : Serializer.fromString(intervals);
    }

    public void setIntervals(List<Integer> intervals) {
        // Only this object changes here. The row is written when save is called, as
        // Measurement.save does after setting both lists.
        this.intervals = Serializer.toString(intervals);
    }

    public List<Integer> getMeridians() {
        return meridians == null || meridians.isEmpty() ? new ArrayList<Integer>() : Serializer.fromString(meridians);
    }

    public void setMeridians(List<Integer> meridians) {
        this.meridians = Serializer.toString(meridians);
    }

    /**
     * The session with this id, or null.
     */
    public static Session load(long id) {
        return Model.load(Session.class, id);
    }

    /**
     * Sessions with from <= timeCreated < to, oldest first.
     */
    public static List<Session> get(long from, long to) {
        // The range is half-open: with from 100 and to 200 a row created at 100 or 199 is returned
        // and one at 200 is not, so adjacent ranges never share a session.
        return new Select().from(Session.class)
                .where("TimeCreated >= ? AND TimeCreated < ?", from, to)
                .orderBy("TimeCreated ASC")
                .execute();
    }
}
