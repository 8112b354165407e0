/*
 * Builds a list of hint texts from string resources once, at construction. Which extra hints are
 * added depends on the data source and session time read from SettingsStorage. Later settings
 * changes do not affect an existing instance. getRandom shuffles the same list that getList
 * returns, so callers see its order change. Seven hints are always added, so getRandom never reads
 * an empty list unless a caller empties it through getList.
 */
package net.brirerel;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import com.braveto.brirerel.R;

import net.brirerel.models.Hint;
import net.brirerel.storages.SettingsStorage;

public class HintsMemory {

    private ArrayList<Hint> list = new ArrayList<>();
    private Context context;

    public HintsMemory(Context context) {
        this.context = context;
        setList();
    }

    private void setList(){

        list.add(new Hint(context.getString(R.string.hint_content_1)));
        list.add(new Hint(context.getString(R.string.hint_content_2)));
        list.add(new Hint(context.getString(R.string.hint_content_3)));

        list.add(new Hint(context.getString(R.string.hint_content_8)));
        list.add(new Hint(context.getString(R.string.hint_content_13)));
        list.add(new Hint(context.getString(R.string.hint_content_14)));
        list.add(new Hint(context.getString(R.string.hint_content_15)));


        // Data source 0 adds these four plus the next three, source 2 adds only the next three,
        // and any other value adds neither. Example: source 0 with session 150 gives 7 + 4 + 3 + 1
        // = 15 hints.
        if (SettingsStorage.getInstance(context).getDataSource() == 0) {
            list.add(new Hint(context.getString(R.string.hint_content_4)));
            list.add(new Hint(context.getString(R.string.hint_content_5)));
            list.add(new Hint(context.getString(R.string.hint_content_6)));
            list.add(new Hint(context.getString(R.string.hint_content_12)));
        }

        if (SettingsStorage.getInstance(context).getDataSource() == 0 || SettingsStorage.getInstance(context).getDataSource() == 2) {
            list.add(new Hint(context.getString(R.string.hint_content_7)));
            list.add(new Hint(context.getString(R.string.hint_content_11)));
            list.add(new Hint(context.getString(R.string.hint_content_9)));
        }

        if (SettingsStorage.getInstance(context).getTimeSession() == 150) list.add(new Hint(context.getString(R.string.hint_content_10)));
    }

    /**
     * Returns a new Hint on each call; it is never part of the list.
     */
    public Hint getFinish(){
        return  new Hint(context.getString(R.string.hint_content_0));
    }

    public ArrayList<Hint> getList() {
        return list;
    }

    public Hint getRandom(){
        // Shuffles in place, so the first element is random and the list's order changes for every
        // holder.
        Collections.shuffle(list);
        return list.get(0);
    }

    public int size(){
        return list.size();
    }

}
