/*
 * Shows the sessions that fall in a time window through a DynamicsView. onCreateView sets the
 * window to the fourteen days ending at the next local midnight, then load() fetches
 * Session.get(from, to) on a background thread. When the fetch finishes, the view switches between
 * its progress, empty and content states. The fetched list replaces sessions before
 * dynamicsView.update() runs. A pending fetch is cancelled when the view is destroyed.
 */
package net.brirerel.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.brirerel.models.db.Session;
import net.brirerel.views.DynamicsView;

public class DynamicsFragment extends Fragment {
    /**
     * These are epoch milliseconds, passed unchanged to Session.get as the window bounds.
     */
    public long from, to;
    DynamicsView dynamicsView;
    /**
     * Starts as an empty list, so it is non-null for the update() call made before the first load
     * finishes.
     */
    public List<Session> sessions = new ArrayList<>();
    AsyncTask<Void, Void, List<Session>> task;

    public DynamicsFragment() {
    }

    /**
     * dynamicsView must already exist, because onPreExecute touches its views. A second call
     * overwrites task, so only the latest task is cancelled in onDestroyView.
     */
    public void load() {
        task = new AsyncTask<Void, Void, List<Session>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dynamicsView.noData.setVisibility(View.INVISIBLE);
                dynamicsView.content.setVisibility(View.INVISIBLE);
                dynamicsView.progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<Session> doInBackground(Void... voids) {
                return Session.get(from, to);
            }

            @Override
            protected void onPostExecute(List<Session> sessions) {
                DynamicsFragment.this.sessions = sessions;
                dynamicsView.update();
                // An empty result shows the noData view. update() has already run with the empty
                // list.
                if(sessions.size() == 0) {
                    dynamicsView.noData.setVisibility(View.VISIBLE);
                    dynamicsView.content.setVisibility(View.INVISIBLE);
                } else {
                    dynamicsView.noData.setVisibility(View.INVISIBLE);
                    dynamicsView.content.setVisibility(View.VISIBLE);
                }
                dynamicsView.progress.setVisibility(View.INVISIBLE);
            }
        };
        task.execute();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dynamicsView = new DynamicsView(this);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        // Example: at 15:30 the fields become 00:00:00 of today, and adding one day gives the next
        // midnight. from is then 1,209,600,000 ms (14 days) earlier. MILLISECOND is not reset, so
        // to keeps the current sub-second part.
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.add(Calendar.DATE, 1);
        to = instance.getTimeInMillis();
        from = to - TimeUnit.DAYS.toMillis(14);

        dynamicsView.update();
        load();
        return dynamicsView;
    }

    @Override
    public void onDestroyView() {
        if(task != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no result
            // reaches dynamicsView after the view is gone.
            task.cancel(true);
            task = null;
        }
        super.onDestroyView();
    }
}
