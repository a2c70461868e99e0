/*
 * WorkManager job that triggers a data refresh: doWork logs its id and tags, then calls fetchData
 * on the application instance when one has been initialized.
 */
package com.velsatec.weathers.task;

import android.content.Context;
import android.util.Log;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.velsatec.weathers.app.AppApplication;

import java.util.Set;
import java.util.UUID;

import kotlin.coroutines.Continuation;

public final class GetDataWorker extends CoroutineWorker {

    public GetDataWorker(Context context, WorkerParameters parameter) {
        super(context, parameter);
    }

    @Override
    public Object doWork(Continuation<? super ListenableWorker.Result> continuation)  {
        UUID id = this.getId();
        Set tags = this.getTags();
        Log.i("ScheduledGetDataManager/GetDataWorker", "doWork... id = " + id + ", tags = " + tags);
        // Skipped when the application instance is not yet set, so that run does nothing but log.
        if (AppApplication.Companion.isInstanceInitialized()) {
            AppApplication.Companion.getInstance().fetchData();
        }

        // Success is returned whether or not fetchData ran, and without suspending, so the
        // continuation is unused.
        return ListenableWorker.Result.success();
    }

    public static final GetDataWorker.Companion companion = new GetDataWorker.Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
