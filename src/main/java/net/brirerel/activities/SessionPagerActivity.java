package net.brirerel.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.braveto.brirerel.R;

import net.brirerel.AnalysesHrv;
import net.brirerel.dialogs.NoteDialog;
import net.brirerel.fragments.AnalysisFragment;
import net.brirerel.fragments.ResultFragment;
import net.brirerel.models.db.Session;
import net.brirerel.views.SessionPagerView;

/**
 * Results of a stored session (extra "id"): the Analysis and Result tabs of a SessionPagerView,
 * both built from the session's intervals. The action bar adds or clears the session's note.
 */
public class SessionPagerActivity extends AppCompatActivity {
    private static final int MENU_NOTE = 1;

    public SessionPagerView view;
    public AnalysesHrv analyses;
    public Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = Session.load(getIntent().getLongExtra("id", -1));
        analyses = new AnalysesHrv(session.getIntervals());

        // Each tab is filled once its fragment has built its view and registered with the view;
        // the updates are posted, so they run after the fragment's fields are all assigned.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof AnalysisFragment) {
                    view.updateChartCig();
                    view.updateTableStatistical();
                    view.updateSpectral();
                } else if (f instanceof ResultFragment) {
                    view.updateResult();
                }
            }
        }, false);

        view = new SessionPagerView(this);
        setContentView(view);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_NOTE, Menu.NONE, R.string.add_note).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case MENU_NOTE:
                new NoteDialog(this, session, new NoteDialog.Callback() {
                    @Override
                    public void onUpdateView() {
                        view.updateNote();
                    }
                }).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
