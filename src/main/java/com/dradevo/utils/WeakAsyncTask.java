/*
 * Lets an AsyncTask work against a target without holding it strongly, so the target can be
 * collected while the task runs. The final framework callbacks fetch the target each time and pass
 * it to the subclass hooks. Once the target has been collected, the hooks are skipped.
 */
package com.dradevo.utils;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> targetRef;

    public WeakAsyncTask(WeakTarget target) {
        targetRef = new WeakReference<WeakTarget>(target);
    }

    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected void onTargetPreExecute(WeakTarget target) {
    }

    protected void onTargetPostExecute(WeakTarget target, Result result) {
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = targetRef.get();
        // A collected target skips the work and yields null as the result.
        return target != null ? doInBackground(target, params) : null;
    }

    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget target = targetRef.get();
        if (target != null) {
            onTargetPostExecute(target, result);
        }
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget target = targetRef.get();
        if (target != null) {
            onTargetPreExecute(target);
        }
    }
}
