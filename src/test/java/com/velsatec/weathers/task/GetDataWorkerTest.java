/*
 * Checks the hourly background fetch end to end under Robolectric. Starting the app must enqueue
 * unique work named "GetDataWorker", tagged with the worker's class name and set to a one-hour
 * interval. Running that work through WorkManager's processor must then fill the 2x2 widget. The
 * test places the widgets and adds London while no network is active, so the widget begins with no
 * data. It restores the network before starting the run.
 */
package com.velsatec.weathers.task;

import static com.velsatec.weathers.widget.WeatherWidgetTest.W22;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import com.transsion.weathers.R;
import com.velsatec.weathers.AppLauncher;
import com.velsatec.weathers.StandIns;
import com.velsatec.weathers.app.AppApplication;
import com.velsatec.weathers.app.AppViewModel;
import com.velsatec.weathers.models.CityModel;
import com.velsatec.weathers.widget.WeatherWidgetTest;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import repository.WeatherRepository;

/** The hourly background fetch: enqueued by the app's start, run by WorkManager as its job service would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetDataWorkerTest {
    @BeforeClass
    public static void servers() throws Exception {
        // Runs once, before any test of the class, ahead of the repository calls the tests make.
        StandIns.start();
    }

    @Test
    public void appEnqueuesTheHourlyFetchWhoseRunUpdatesTheFirstCityAndTheWidgets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppViewModel vm = AppApplication.Companion.getAppViewModel();
        // Binds both widget ids with no size reported and sends them enable and update, so the 2x2
        // widget exists before any city is added.
        WeatherWidgetTest.place(app, 0, 0, 0);
        CityModel city = new WeatherRepository().searchCities("London").get(0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is saved so it can be put back after the offline add.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        vm.addSelectedCity(city); // added offline: no weather yet
        // Restored before the work runs, so the worker's fetch has a network to use.
        shadowOf(cm).setActiveNetworkInfo(network);

        // Finds the job by its unique name. get(0) assumes the app start already enqueued it; an
        // empty list would throw IndexOutOfBoundsException.
        WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("GetDataWorker").get().get(0);
        assertTrue(work.getTags().contains(GetDataWorker.class.getName()));
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        // Reads the stored WorkSpec off the main thread through supplyAsync and compares its
        // intervalDuration with one hour, 3,600,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(1), (long) CompletableFuture.supplyAsync(() ->
                workManager.getWorkDatabase().workSpecDao().getWorkSpec(work.getId().toString()).intervalDuration).get());
        // The precondition: with no weather yet, the 2x2 widget shows its no-data text.
        assertEquals("No weather information", WeatherWidgetTest.text(app, W22, R.id.no_data_tv));

        // WorkManager's processor runs it as when its job comes due (retried while a run begun at the start still goes)
        assertTrue(AppLauncher.waitFor(() -> workManager.getProcessor().startWork(work.getId().toString()), 5000));

        // Waits up to ten seconds for the fetch and redraw; the data layout turning visible is the
        // sign the run finished.
        assertTrue(AppLauncher.waitFor(() -> WeatherWidgetTest.view(app, W22, R.id.data_layout).getVisibility() == View.VISIBLE, 10000));
        // The city shown is London, the only city selected, which the worker updated.
        assertEquals("London", WeatherWidgetTest.text(app, W22, R.id.city));
    }
}
