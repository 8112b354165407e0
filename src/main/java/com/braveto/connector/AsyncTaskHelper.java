package com.braveto.connector;

import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskHelper {

    /*  Checks the Android SDK version to choose whether to execute parallel tasks
        or stick to the older way of executing the AsyncTasks.
     */

    public static <P, T extends AsyncTask<P, ?, ?>> void execute(T target)
    {
        execute(target, null);
    }

    private static <P, T extends AsyncTask<P, ?, ?>> void execute(T target, P... params)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            target.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            target.execute(params);
    }
}
