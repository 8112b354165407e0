package net.brirerel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

/**
 * A row of the analysis and meridian tables: child 0 is the name, child 1 the value text and
 * child 2 the indicator cell that SessionPagerView colours.
 */
public class Row extends TableRow {

    public Row(Context context) {
        super(context);
    }

    public Row(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
