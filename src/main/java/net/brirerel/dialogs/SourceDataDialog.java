/*
 * Builds a dialog that lets the user choose between two data sources, stored as 0 or 1 in
 * SettingsStorage. The constructor builds the dialog at once, and show() only displays it. Picking
 * a radio button saves the choice, reports the stored value through Callback and closes the
 * dialog. The back button closes it without touching settings.
 */
package net.brirerel.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.braveto.brirerel.R;

import net.brirerel.storages.SettingsStorage;

public class SourceDataDialog {
    /**
     * Receives the value read back from storage after the user picks a source.
     */
    public interface Callback {
        void onChange(int dataSource);
    }

    AlertDialog alertDialog;
    Activity activity;
    Callback callback;

    public SourceDataDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        // create() has to run here because show() uses alertDialog without a null check.
        create();
    }

    private void create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_choose_source_data, null);

        RadioGroup rg = layout.findViewById(R.id.radioGroup);

        // Pre-selection happens before the listener is attached, so this rg.check does not save
        // anything or close the dialog. A stored value other than 0 or 1 leaves no button checked.
        if(SettingsStorage.getInstance(activity).getDataSource() == 0) {
            rg.check(R.id.rbCamera);
        } else if(SettingsStorage.getInstance(activity).getDataSource() == 1) {
            rg.check(R.id.rbSensor);
        }

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkId) {
                if(checkId == R.id.rbCamera) {
                    SettingsStorage.getInstance(activity).setDataSource(0);
                } else if(checkId == R.id.rbSensor){
                    SettingsStorage.getInstance(activity).setDataSource(1);
                }
                // Reads the value back from storage rather than passing a literal, so a checkId
                // matching neither button reports the previously stored source.
                callback.onChange(SettingsStorage.getInstance(activity).getDataSource());
                // alertDialog is assigned at the end of create(), before any click can arrive, so
                // it is set by the time this runs.
                alertDialog.dismiss();
            }
        });

        builder.setView(layout);
        
        
        // The empty listener still gives the dialog a button, and AlertDialog dismisses itself on
        // a button click.
        builder.setNegativeButton(activity.getString(R.string.back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });

        alertDialog = builder.create();
    }

    public void show() {
        alertDialog.show();
    }
}
