/*
 * Runs SharedPreferences reads as tasks on a private cached thread pool, and hands back a Future
 * for each read. Each getter wraps its key and default in an anonymous Callable. The read happens
 * only when that task runs, so the value is the one stored at that moment, not at the time of the
 * call.
 */
package com.github.syvano.securepreferences.util;

import android.content.SharedPreferences;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Reads values from {@link SharedPreferences} asynchronously on a cached thread pool.
 */

public class AsyncDataLoader {

    /**
     * Cached pool: it creates threads on demand and reuses idle ones, so many pending reads can
     * run in parallel.
     */
    private final ExecutorService mExecutorService;

    final SharedPreferences mPreferences;

    /**
     * A null argument fails here with IllegalArgumentException instead of later inside a task.
     */
    public AsyncDataLoader(SharedPreferences sharedPreferences) {
        if (null == sharedPreferences) {
            throw new IllegalArgumentException("Param cannot be null!");
        }
        mPreferences = sharedPreferences;
        mExecutorService = Executors.newCachedThreadPool();
    }


    /**
     * The returned Future yields whatever getString gives when the task runs; if the key is
     * missing, that is defaultValue, which may be null.
     */
    public Future<String> getString(final String key, final String defaultValue) {
        return mExecutorService.submit(new Callable<String>() {
            @Override
            public String call() {
                return mPreferences.getString(key, defaultValue);
            }
        });
    }


    public Future<Set<String>> getStringSet(final String key, final Set<String> defaultValue) {
        return mExecutorService.submit(new Callable<Set<String>>() {
            @Override
            public Set<String> call() {
                return mPreferences.getStringSet(key, defaultValue);
            }
        });
    }


    /**
     * The boxed default is unboxed inside call(), so a null default throws NullPointerException
     * there, and Future.get reports it as an ExecutionException. getLong, getFloat and getBoolean
     * behave the same way.
     */
    public Future<Integer> getInt(final String key, final Integer defaultValue) {
        return mExecutorService.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                return mPreferences.getInt(key, defaultValue);
            }
        });
    }


    public Future<Long> getLong(final String key, final Long defaultValue) {
        return mExecutorService.submit(new Callable<Long>() {
            @Override
            public Long call() {
                return mPreferences.getLong(key, defaultValue);
            }
        });
    }


    public Future<Float> getFloat(final String key, final Float defaultValue) {
        return mExecutorService.submit(new Callable<Float>() {
            @Override
            public Float call() {
                return mPreferences.getFloat(key, defaultValue);
            }
        });
    }


    public Future<Boolean> getBoolean(final String key, final Boolean defaultValue) {
        return mExecutorService.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mPreferences.getBoolean(key, defaultValue);
            }
        });
    }

}
