/*
 * A help page with two collapsible sections. Tapping a heading toggles its panel between VISIBLE
 * and GONE, and one boolean per section remembers the state. onResume collapses both panels and
 * clears the flags, so the sections are closed whenever the page comes back.
 */
package net.brirerel.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braveto.brirerel.R;

public class HelpFragment extends Fragment {
    boolean firstExpanded;
    boolean secondExpanded;

    /**
     * Java passes the boolean by value, so the caller must store the returned state. Example:
     * expanded false makes ll VISIBLE and returns true, and the next call hides ll and returns
     * false.
     */
    final boolean click(boolean expanded, LinearLayout ll) {
        if (!expanded) {
            ll.setVisibility(View.VISIBLE);
            expanded = true;
        } else if (expanded) {
            ll.setVisibility(View.GONE);
            expanded = false;
        }
        return expanded;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_help, container, false);

        view.findViewById(R.id.textView5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is looked up on each tap from the view captured in onCreateView.
                LinearLayout ll = view.findViewById(R.id.gl1);
                firstExpanded = click(firstExpanded, ll);
            }
        });

        view.findViewById(R.id.textView6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll = view.findViewById(R.id.gl2);
                secondExpanded = click(secondExpanded, ll);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.firstExpanded = false;
        this.secondExpanded = false;
        LinearLayout first, second;
        // onResume follows onCreateView, so getView() returns the inflated layout and both panels
        // exist.
        first = this.getView().findViewById(R.id.gl1);
        second = this.getView().findViewById(R.id.gl2);
        first.setVisibility(View.GONE);
        second.setVisibility(View.GONE);
    }
}
