/*
 * Shows and edits the user's measurement settings: sex, data source, sampling time, session
 * duration and age. onCreateView reads each stored value from SettingsStorage or PrefHelper into
 * its view, then attaches listeners that write every change straight back, so there is no separate
 * save step. The four data-source radio buttons share one click listener that checks hardware,
 * permission or OS level and stores camera (code 0) when a check fails. Codes 1, 2 and 3 stand for
 * the BLE sensor, the built-in sensor and the Helo sensor. Sampling time is edited in the nested
 * CustomDialogFragment, which writes PrefHelper and refreshes the sampling_time label in the host
 * activity.
 */
package net.brirerel.fragments;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braveto.connector.Connector;
import com.braveto.brirerel.R;

import es.dmoral.toasty.Toasty;

import net.brirerel.App;
import net.brirerel.dialogs.HeloLoginDialog;
import net.brirerel.dialogs.SearchDeviceDialog;
import net.brirerel.helpers.PermissionHelper;
import net.brirerel.sensors.builtin.BuiltinSensor;
import net.brirerel.storages.SettingsStorage;
import net.brirerel.utils.PrefHelper;
import net.brirerel.utils.Showcase;

/**
 * Holds the views the listeners in onCreateView reach after it returns; bluetoothAdapter is
 * fetched again on each sensor click rather than once.
 */
public class SettingsFragment extends Fragment {
    TextView samplingTimeView;
    AppCompatSpinner spinnerSex;
    /**
     * Assigned only after the data-source listener is built; the listener reads the field at click
     * time, when it is already set.
     */
    AppCompatButton dataSourceButton;
    BluetoothAdapter bluetoothAdapter;
    AppCompatSpinner durationSpinner;
    AppCompatEditText ageEditText;
    AppCompatButton selectSensorButton;

    /**
     * Fills a spinner from a string-array resource with the row layouts; a spinner position is an
     * index into that array, which is how sex and duration positions are stored and restored.
     */
    private void setAdapterArray(AppCompatSpinner spinner, int string_array) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getContext(), R.layout.row_spn, getResources().getStringArray(string_array));

        dataAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Builds a plain alert with a seek bar; its OK handler stores the chosen value in PrefHelper
     * but does not touch the sampling_time label.
     */
    public void showSamplingTimeDialog(long samplingTime) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        final SeekBar seekBar = new SeekBar(getActivity());
        // Max of 999 gives a range of 0 to 999 ms; 0 is rejected on OK, so stored values run from
        // 1 to 999.
        seekBar.setMax(1000 - 1);
        // The long is cast to int, and SeekBar limits the progress to its 0..999 range.
        seekBar.setProgress((int) samplingTime);
        alert.setTitle("Sampling time");
        alert.setMessage("Current " + "" + 50 + " ms" + "\n");
        alert.setView(seekBar);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The dialog is dismissed first, but the seek bar keeps its progress, so reading
                // it afterwards still works.
                dialog.dismiss();
                int progress = seekBar.getProgress();
                if (progress == 0) {
                    App.showToast("Invalid value !");
                    return;
                }

                PrefHelper.getInstance().setSamplingTime(progress);
            }
        });
        // The dialog is created before the seek-bar listener so that listener can capture it and
        // rewrite the message as the bar moves.
        final AlertDialog dialog = alert.create();

        dialog.findViewById(android.R.id.message);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int currentValue, boolean fromUser) {
                // Moving the bar to 120 shows "Current 120 ms".
                dialog.setMessage("Current " + "" + currentValue + " ms" + "\n");

            }
        });

        dialog.show();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        // Shows the settings hint on the hint view, keyed by Showcase.SETTINGS_FRAGMENT.
        Showcase.displayShowcase(getActivity(), root.findViewById(R.id.hint), Showcase.SETTINGS_FRAGMENT,
                getString(R.string.showcase_2));

        spinnerSex = root.findViewById(R.id.spinner_sex);
        setAdapterArray(spinnerSex, R.array.sex);
        // The stored sex value is used directly as the spinner position, so it must be a valid
        // index into R.array.sex.
        spinnerSex.setSelection(SettingsStorage.getInstance(getContext()).getSex());
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also runs when the spinner first lays out with its initial selection, rewriting
                // the same stored value.
                SettingsStorage.getInstance(getContext()).setSex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Select source of data
        final LinearLayout selectSensorLayout = root.findViewById(R.id.ll_select_sensor);
        final LinearLayout layout = root.findViewById(R.id.ll_choose_source_data);
        final AppCompatRadioButton cameraRadioButton = root.findViewById(R.id.rbCamera);
        final AppCompatRadioButton sensorRadioButton = root.findViewById(R.id.rbSensor);
        final AppCompatRadioButton builtinSensorButton = root.findViewById(R.id.rbBuiltinSensor);
        final AppCompatRadioButton heloLxRadioButton = root.findViewById(R.id.rbHeloSensor);

        // The option panel starts collapsed, with the stored source's option checked (camera for
        // unknown codes, as on the label below).
        layout.setVisibility(View.GONE);
        final int storedSource = SettingsStorage.getInstance(getActivity()).getDataSource();
        (storedSource == 1 ? sensorRadioButton : storedSource == 2 ? builtinSensorButton
                : storedSource == 3 ? heloLxRadioButton : cameraRadioButton).setChecked(true);

        samplingTimeView = root.findViewById(R.id.sampling_time);
        LinearLayout llSamplingTime = root.findViewById(R.id.ll_sampling_time);
        samplingTimeView.setText(PrefHelper.getInstance().getSamplingTime() + " ms");
        // Tapping the row opens CustomDialogFragment through the activity's support fragment
        // manager; that dialog updates samplingTimeView itself.
        llSamplingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefHelper.getInstance().getSamplingTime();

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                CustomDialogFragment dialogFragment = new CustomDialogFragment ();
                dialogFragment.show(fragmentManager, "dialog");
            }
        });

        // Unchecks all four options and then checks the one that ends up stored, so a failed check
        // leaves camera checked instead of the clicked option. For example, clicking the BLE
        // sensor on a device without BLE stores 0 and labels the button camera.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraRadioButton.setChecked(false);
                sensorRadioButton.setChecked(false);
                builtinSensorButton.setChecked(false);
                heloLxRadioButton.setChecked(false);

                // The sensor picker is hidden here and shown again only when the BLE sensor is
                // accepted.
                selectSensorLayout.setVisibility(View.GONE);

                if (v.getId() == R.id.rbCamera) {
                    SettingsStorage.getInstance(getContext()).setDataSource(0);
                    dataSourceButton.setText(R.string.camera);
                    cameraRadioButton.setChecked(true);
                } else if (v.getId() == R.id.rbSensor) {
                    // The BLE sensor needs both the BLE system feature and API 18 or newer;
                    // otherwise the source falls back to camera.
                    if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                            && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        final BluetoothManager bluetoothManager =
                                (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();

                        // A device can report BLE yet have no adapter; that case also falls back
                        // to camera.
                        if (bluetoothAdapter == null) {
                            Toasty.error(getActivity(), getString(R.string.error_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
                            dataSourceButton.setText(R.string.camera);
                            cameraRadioButton.setChecked(true);
                            SettingsStorage.getInstance(getActivity()).setDataSource(0);
                        } else {
                            dataSourceButton.setText(R.string.sensor);
                            selectSensorLayout.setVisibility(View.VISIBLE);
                            sensorRadioButton.setChecked(true);
                            SettingsStorage.getInstance(getContext()).setDataSource(1);
                        }
                    } else {
                        Toasty.error(getActivity(), getString(R.string.ble_not_supported), Toast.LENGTH_SHORT).show();
                        dataSourceButton.setText(R.string.camera);
                        cameraRadioButton.setChecked(true);
                        SettingsStorage.getInstance(getActivity()).setDataSource(0);
                    }
                } else if (v.getId() == R.id.rbBuiltinSensor) {
                    // Without the body-sensors permission, camera is stored before the activity is
                    // recreated, so the rebuilt screen reads camera back from storage.
                    if (!PermissionHelper.check(getActivity(), Manifest.permission.BODY_SENSORS)) {
                        Toasty.error(getContext(), getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                        dataSourceButton.setText(R.string.camera);
                        cameraRadioButton.setChecked(true);
                        SettingsStorage.getInstance(getActivity()).setDataSource(0);
                        getActivity().recreate();
                    } else if (!BuiltinSensor.checkSensor(getContext())) {
                        Toasty.error(getActivity(), getString(R.string.builtin_sensor_is_not_detected), Toast.LENGTH_SHORT).show();
                        dataSourceButton.setText(R.string.camera);
                        cameraRadioButton.setChecked(true);
                        SettingsStorage.getInstance(getActivity()).setDataSource(0);
                    } else {
                        dataSourceButton.setText(R.string.builtin_sensor);
                        builtinSensorButton.setChecked(true);
                        SettingsStorage.getInstance(getContext()).setDataSource(2);
                    }
                } else if (v.getId() == R.id.rbHeloSensor) {
                    if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                            && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // Helo needs API 21 or newer, on top of the BLE requirement above.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Toasty.error(getActivity(), getString(R.string.minimum_android_lollipop), Toast.LENGTH_SHORT).show();
                            dataSourceButton.setText(R.string.camera);
                            cameraRadioButton.setChecked(true);
                            SettingsStorage.getInstance(getActivity()).setDataSource(0);
                        } else {
                            dataSourceButton.setText(R.string.helo_lx_sensor);
                            heloLxRadioButton.setChecked(true);

                            selectSensorLayout.setVisibility(View.GONE);
                            // The login dialog appears only when the connector has no session (a good
                            // login stores source 3); with a session, Helo is stored at once.
                            if (!Connector.getInstance().isLoggedIn()) {
                                // While the login dialog is open, the label and radio show Helo,
                                // but the stored source is still the previous one.
                                new HeloLoginDialog(getActivity()).show();
                            } else {
                                SettingsStorage.getInstance(getContext()).setDataSource(3);
                            }
                        }
                    } else {
                        Toasty.error(getActivity(), getString(R.string.ble_not_supported), Toast.LENGTH_SHORT).show();
                        dataSourceButton.setText(R.string.camera);
                        cameraRadioButton.setChecked(true);
                        SettingsStorage.getInstance(getActivity()).setDataSource(0);
                    }
                }
            }
        };

        cameraRadioButton.setOnClickListener(listener);
        sensorRadioButton.setOnClickListener(listener);
        builtinSensorButton.setOnClickListener(listener);
        heloLxRadioButton.setOnClickListener(listener);

        dataSourceButton = root.findViewById(R.id.spinner_data);

        // Maps stored codes to labels: 0 camera, 1 sensor, 2 built-in sensor, 3 Helo; any other
        // code is shown as camera.
        switch (SettingsStorage.getInstance(getActivity()).getDataSource()) {
            case 0:
                dataSourceButton.setText(R.string.camera);
                break;
            case 1:
                dataSourceButton.setText(R.string.sensor);
                break;
            case 2:
                dataSourceButton.setText(R.string.builtin_sensor);
                break;
            case 3:
                dataSourceButton.setText(R.string.helo_lx_sensor);
                break;
            default:
                dataSourceButton.setText(R.string.camera);
        }

        dataSourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data-source button only expands or collapses the option panel; the choice
                // itself is made by the radio buttons.
                if (layout.getVisibility() == View.GONE) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        });

        // The sensor picker is visible only when the stored source is the BLE sensor (code 1).
        if (SettingsStorage.getInstance(getActivity()).getDataSource() != 1) {
            selectSensorLayout.setVisibility(View.GONE);
        } else {
            selectSensorLayout.setVisibility(View.VISIBLE);
        }

        //duration spinner
        durationSpinner = root.findViewById(R.id.spinner_duration);
        setAdapterArray(durationSpinner, R.array.duration);
        // The spinner shows the stored session time; a time that is no entry gets the first entry,
        // and the listener below then stores its 300.
        final int[] durationSeconds = getResources().getIntArray(R.array.duration_seconds);
        // Position 0 is the default; if the stored time appears more than once, the loop keeps the
        // last match. With a stored 600 at index 2 of duration_seconds, the spinner selects
        // position 2.
        int durationPosition = 0;
        for (int i = 0; i < durationSeconds.length; i++) {
            if (durationSeconds[i] == SettingsStorage.getInstance(getContext()).getTimeSession()) {
                durationPosition = i;
            }
        }
        durationSpinner.setSelection(durationPosition);
        durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // R.array.duration_seconds holds each entry's length in seconds, in the same order.
                SettingsStorage.getInstance(getContext()).setTimeSession(durationSeconds[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ageEditText = root.findViewById(R.id.edittext_age);
        ageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so clearing the field keeps the last stored age;
                // Integer.parseInt accepts only an optional sign and digits within int range, and
                // any other text throws.
                if (ageEditText.getText().toString().length() > 0)
                    SettingsStorage.getInstance(getContext()).setAge(Integer.parseInt(ageEditText.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // An age of 0 counts as unset and leaves the field empty. Setting the text here fires the
        // watcher above, which stores the same age again.
        if (SettingsStorage.getInstance(getContext()).getAge() != 0) {
            ageEditText.setText(String.valueOf(SettingsStorage.getInstance(getContext()).getAge()), TextView.BufferType.EDITABLE);
        }

        selectSensorButton = root.findViewById(R.id.btn_select_sensor);
        selectSensorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper permissionHelper = new PermissionHelper(getActivity());
                // Either location permission is enough; only when both are missing does it show
                // the toast and recreate the activity.
                if (!permissionHelper.check(Manifest.permission.ACCESS_COARSE_LOCATION)
                        && !permissionHelper.check(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toasty.error(getContext(), getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                    getActivity().recreate();
                } else {
                    final BluetoothManager bluetoothManager =
                            (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
                    bluetoothAdapter = bluetoothManager.getAdapter();

                    if (bluetoothAdapter == null) {
                        Toasty.error(getActivity(), getString(R.string.error_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
                    } else if (!bluetoothAdapter.isEnabled()) {
                        // Asks the system to turn Bluetooth on with request code 1; the search
                        // dialog opens only on a click made while the adapter is already enabled.
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 1);
                    } else {
                        // Scanning is handed to SearchDeviceDialog with the adapter fetched just
                        // above.
                        new SearchDeviceDialog(getActivity(), bluetoothAdapter).show();
                    }
                }
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Static nested dialog so the fragment manager can create it without an outer instance; it
     * implements the seek-bar callbacks itself to keep the value text in step with the bar.
     */
    public static class CustomDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

        private TextView textView;
        private int lastValue;

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // onCreate runs before onCreateDialog, so lastValue is already loaded when the seek
            // bar is built.
            lastValue = (int) PrefHelper.getInstance().getSamplingTime();
        }

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_progress_bar, null);
            final SeekBar seekBar = view.findViewById(R.id.seekBar);
            textView = view.findViewById(R.id.gain_value);

            // The range here is 0 to 600 ms. A stored 800 leaves the bar at 600, but the text
            // still reads "800 ms" until the bar moves.
            seekBar.setMax(600);
            seekBar.setProgress(lastValue);
            textView.setText(lastValue + " ms");
            seekBar.setOnSeekBarChangeListener(this);

            return new AlertDialog.Builder(getActivity())
                    .setTitle("Sampling time")
                    .setView(view)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // A zero reading is refused with a toast; neither the preference nor
                            // the label changes.
                            int progress = seekBar.getProgress();
                            if (progress == 0) {
                                App.showToast("Invalid value !");
                                return;
                            }

                            // The host label is found through the activity's view hierarchy by its
                            // id, not through the fragment's fields.
                            PrefHelper.getInstance().setSamplingTime(progress);
                            ((TextView) getActivity().findViewById(R.id.sampling_time)).setText(progress + " ms");
                        }
                    })
                    .create();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekBar.setProgress(progress);
            textView.setText(progress + " ms");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
