/*
 * Runs one measurement session. startSession picks a sensor from the stored data source, shows a
 * waiting dialog, holds a full wake lock and starts a one-second timer. Sensor intervals pass
 * through FilterIntervals into the measurement's analyses and the chart, while the timer counts
 * the session down until stopSession runs. stopSession saves the measurement and opens the results
 * pager when any interval was accepted; otherwise it shows an error and recreates the activity.
 * startSession needs the measurement and view that onCreateView builds, and pausing stops the
 * sensor and timer without saving.
 */
package net.brirerel.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.braveto.brirerel.R;

import es.dmoral.toasty.Toasty;

import java.util.Timer;
import java.util.TimerTask;

import net.brirerel.App;
import net.brirerel.FilterIntervals;
import net.brirerel.activities.MainActivity;
import net.brirerel.activities.SessionPagerActivity;
import net.brirerel.dialogs.StartSessionDialog;
import net.brirerel.models.Measurement;
import net.brirerel.models.TypeSession;
import net.brirerel.sensors.IBaseSensor;
import net.brirerel.sensors.SensorCallback;
import net.brirerel.sensors.ble.BluetoothSensor;
import net.brirerel.sensors.builtin.BuiltinSensor;
import net.brirerel.sensors.camera.CameraSensor;
import net.brirerel.sensors.helo.HeloSensor;
import net.brirerel.sensors.helo.reader.PpgReader;
import net.brirerel.storages.SettingsStorage;
import net.brirerel.views.SessionView;

public class SessionFragment extends Fragment {
    public Measurement measurement;
    SessionView sessionView;
    /**
     * One Timer serves every restartTimer call, and only its tasks are cancelled between sessions.
     * onDestroy cancels the Timer itself, and after that it cannot schedule again.
     */
    Timer timer = new Timer();
    TimerTask timerTask;
    IBaseSensor sensor;
    FilterIntervals filterIntervals;
    PowerManager.WakeLock wakeLock;
    StartSessionDialog startSessionDialog;
    private StartSessionDialog finishSessionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sessionView = new SessionView(SessionFragment.this);

        // A fresh measurement is built each time the view is created, with session length and data
        // source taken from settings. onStart reads its timeCurrent to decide whether to offer a
        // retry.
        measurement = new Measurement(
                SettingsStorage.getInstance(getActivity()).getTimeSession(),
                TypeSession.GENERAL.getCode(),
                SettingsStorage.getInstance(getActivity()).getDataSource());

        // Data source 1 is the Bluetooth case in startSession. Without a stored device address
        // only an error toast is shown, and creation goes on.
        if (SettingsStorage.getInstance(getActivity()).getDataSource() == 1 &&
                SettingsStorage.getInstance(getActivity()).getDeviceAddress() == null) {
            Toasty.error(getActivity(), getString(R.string.selected_sensor)).show();
        }

        // Built once per view and shown while stopSession saves the result.
        finishSessionDialog = new StartSessionDialog(getActivity(), R.string.saving);

        return sessionView;
    }

    @Override
    public void onDestroyView() {
        // The wake lock is not touched here, because onPause runs before this and releases it.
        if (sensor != null && sensor.isRunning()) {
            sensor.stop();
        }

        stopTimer();

        if (startSessionDialog != null)
            startSessionDialog.dismiss();

        if (finishSessionDialog != null)
            finishSessionDialog.dismiss();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer ends its background thread; each fragment instance creates its own
        // Timer.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing stops the sensor and the timer and releases the wake lock without saving, so an
        // interrupted session cannot resume.
        if (sensor != null && sensor.isRunning()) {
            sensor.stop();
        }

        stopTimer();

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (startSessionDialog != null)
            startSessionDialog.dismiss();

        if (finishSessionDialog != null)
            finishSessionDialog.dismiss();

        super.onPause();
    }

    @Override
    public void onStart() {
        // A positive timeCurrent means the timer ticked for this measurement, so a session was
        // started and then interrupted. For 10000 ms the user can replace this fragment with a new
        // SessionFragment, which builds a new Measurement.
        if (measurement != null && measurement.timeCurrent > 0) {
            Snackbar.make(sessionView, R.string.do_you_want_try_again, 10000)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentManager fragmentManager = getFragmentManager();
                            if (fragmentManager != null) {
                                // Replace the contents of the container with the new fragment
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content, new SessionFragment())
                                        .commit();
                            }
                        }
                    }).show();
        }

        super.onStart();
    }

    public void startSession() {
        // 0 is the camera, 1 Bluetooth, 2 the built-in sensor and 3 Helo. The stored value must be
        // one of these, because the lines after the switch use sensor and startSessionDialog.
        switch (SettingsStorage.getInstance(getActivity()).getDataSource()) {
            case 2:
                sensor = new BuiltinSensor(getContext(), sensorCallback);
                startSessionDialog = new StartSessionDialog(getContext(), R.string.place_your_finger_on_sensor);
                break;
            case 0:
                sensor = new CameraSensor(getContext(), sensorCallback, sessionView.getLightSurfaceContainer());
                startSessionDialog = new StartSessionDialog(getActivity(), R.string.found_puls1);
                break;
            case 3:
                // The Helo sensor gets the session length and a completion callback, so the device
                // can end the session before the timer does. stopSession is posted to the main
                // thread because it shows dialogs.
                sensor = new HeloSensor(getActivity(), measurement.timeSession, sensorCallback, new PpgReader.IPPGComplete() {
                    @Override
                    public void onDone() {
                        App.getInstance().mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopSession();
                            }
                        });
                    }
                });
                startSessionDialog = new StartSessionDialog(getActivity(), R.string.connection_to_sensor);
                break;
            case 1:
                sensor = new BluetoothSensor(getContext(), sensorCallback);
                startSessionDialog = new StartSessionDialog(getContext(), R.string.connection_to_sensor);
                break;
        }

        // The dialog is shown before the sensor starts. It is dismissed by the first accepted
        // interval, by onSensorHideMessage or by onSensorError.
        startSessionDialog.show();

        sensor.start();

        // This keeps the screen fully on during the session. The lock is released in onPause or 15
        // s after stopSession.
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
        wakeLock.acquire();

        measurement.start(System.currentTimeMillis());
        // A new filter per session keeps state from an earlier run from being carried over.
        filterIntervals = new FilterIntervals(filterCallback);
        // The timer starts last, because its first tick runs at once and reads the started
        // measurement.
        restartTimer();
    }

    public void stopSession() {
        ((Vibrator) (getActivity().getSystemService(Context.VIBRATOR_SERVICE))).vibrate(500);

        // stop sensor
        if (sensor != null && sensor.isRunning()) {
            sensor.stop();
        }

        // The sensor and timer stop before the save, so no interval or tick changes the analyses
        // while they are stored.
        stopTimer();

        // The screen stays on for 15 s while the results open. The lock is released only if
        // measurement.isStart() is false by then and the lock is still held.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!measurement.isStart() && wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }, 15000);

        // Counts only intervals that the filter accepted. With zero intervals the else branch
        // reports an error and nothing is saved.
        if (measurement.analyses.getIntervalsCount() > 0) {
            SettingsStorage.getInstance(getActivity()).incCountSessionToday();

            finishSessionDialog.show();

            measurement.stop();

            Intent intent = new Intent(getActivity(), SessionPagerActivity.class);
            Bundle b = new Bundle();
            // save returns the stored row's id, which SessionPagerActivity receives as the long
            // extra "id".
            b.putLong("id", measurement.save());
            intent.putExtras(b);
            startActivity(intent);
        } else {
            // The toast and the recreate run on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toasty.error(getActivity(), getString(R.string.error_not_rr)).show();
                    getActivity().recreate();
                }
            });
        }
    }

    /**
     * Cancels only the current task and leaves the Timer running. It does nothing when no task has
     * been scheduled.
     */
    public void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    private void restartTimer() {
        stopTimer();

        timerTask = new TimerTask() {
            private volatile int time = -1;

            @Override
            public void run() {
                // Runs on the Timer thread. Remaining seconds are timeSession minus timeCurrent:
                // with timeSession 60, the first tick makes timeCurrent 1 and shows 59.
                measurement.timeCurrent++;

                sessionView.setTime(measurement.timeSession - measurement.timeCurrent);

                // The pulse appears only from the sixth accepted interval on.
                if (measurement.analyses.getIntervalsCount() > 5) {
                    sessionView.setPulse(measurement.analyses.getPulse());
                }

                // Strict less-than. With timeSession 60, ticks run at 0 s to 60 s, and the tick at
                // 60 s makes timeCurrent 61, shows -1 and ends the session.
                // stopSession shows a dialog, so it is posted to the main thread; this task ends here.
                if (measurement.timeSession < measurement.timeCurrent) {
                    cancel();
                    App.getInstance().mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSession();
                        }
                    });
                }
            }
        };
        // Ticks start with no delay and repeat every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Receives the filter's decisions. Accepted intervals go into the analyses and the chart, and
     * retracted ones are taken out of both, so the two stay in step.
     */
    FilterIntervals.Callback filterCallback = new FilterIntervals.Callback() {
        @Override
        public void onAdded(int interval) {
            measurement.analyses.addRR(interval);

            sessionView.addValueToChartCig(interval);

            sessionView.animationHeart();

            // The check runs after addRR, so it matches only the first accepted interval, which
            // ends the waiting dialog.
            if (measurement.analyses.getIntervalsCount() == 1) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startSessionDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onRemoved(int interval) {
            measurement.analyses.removeRR(interval);
            sessionView.removeValueFromChartCig(interval);
        }
    };

    SensorCallback sensorCallback = new SensorCallback() {
        @Override
        public void onSensorUpdate(short interval) {
            // The filter is given the current count and the analyses' lower and upper limits, so
            // whether it accepts an interval depends on the intervals accepted so far.
            filterIntervals.processInterval(interval, measurement.analyses.getIntervalsCount(),
                    measurement.analyses.getLimitDown(), measurement.analyses.getLimitUp());
        }

        @Override
        public void onSensorTick() {

        }

        @Override
        public void onSensorMessage(final int id) {
            // messages are not shown during the first 15 seconds
            if (measurement.timeCurrent > 15)
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // id is a string resource id from the sensor, resolved with getString.
                        Toasty.warning(getActivity(), getString(id), Toast.LENGTH_SHORT).show();
                    }
                });
        }

        @Override
        public void onSensorError(final String message) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    startSessionDialog.dismiss();
                    Toasty.error(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            });

            // Runs on the calling thread right after the toast is posted, returning the user to
            // MainActivity.
            startActivity(new Intent(getActivity(), MainActivity.class));
        }

        @Override
        public void onSensorHideMessage() {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    startSessionDialog.dismiss();
                }
            });
        }
    };

    /**
     * Builds and acquires a full wake lock with the same tag as startSession and stores it in
     * wakeLock.
     */
    private void startWakeLock() {
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
        wakeLock.acquire();
    }

    private void stopWakeLock() {
        // The same delayed release as in stopSession: after 15000 ms, only if the measurement is
        // not started and the lock is still held.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!measurement.isStart() && wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }, 15000);
    }
}
