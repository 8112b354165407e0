/*
 * Builds the navigation drawer's menu. One click listener is shared by the four entries: it picks
 * a new fragment from the clicked view's id, swaps it into R.id.content and then closes the drawer
 * through the host activity.
 */
package net.brirerel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braveto.brirerel.R;

import net.brirerel.activities.NavigationDrawerActivity;

/**
 * The drawer's menu. Each entry puts its screen into R.id.content and closes the drawer.
 */
public class MenuListFragment extends Fragment {

    public MenuListFragment() {
    }

    public static MenuListFragment newInstance() {
        return new MenuListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        // One listener serves all entries, so the clicked view's id alone decides the screen, and
        // every click creates a new fragment instance.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment;
                switch (v.getId()) {
                    case R.id.menu_dynamics:
                        fragment = new DynamicsFragment();
                        break;
                    case R.id.menu_settings:
                        fragment = new SettingsFragment();
                        break;
                    case R.id.menu_help:
                        fragment = new HelpFragment();
                        break;
                    // Reached by menu_session and by any id not listed above, so an unknown entry
                    // opens the session screen.
                    default:
                        fragment = new SessionFragment();
                }
                // Replaces whatever fragment R.id.content holds. The cast on the next line needs
                // the host to be a NavigationDrawerActivity.
                getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
                ((NavigationDrawerActivity) getActivity()).mDrawer.closeMenu();
            }
        };
        view.findViewById(R.id.menu_session).setOnClickListener(listener);
        view.findViewById(R.id.menu_dynamics).setOnClickListener(listener);
        view.findViewById(R.id.menu_settings).setOnClickListener(listener);
        view.findViewById(R.id.menu_help).setOnClickListener(listener);

        return view;
    }
}
