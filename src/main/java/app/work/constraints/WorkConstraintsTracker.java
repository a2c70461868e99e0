package app.work.constraints;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import androidx.work.Logger;
import androidx.work.impl.constraints.WorkConstraintsCallback;
import androidx.work.impl.constraints.controllers.*;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Listens to the constraint controllers and tells the {@link WorkConstraintsCallback} which work
 * specs have their constraints met or no longer met.
 */
public class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {
    private static final String LOG_TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    private final WorkConstraintsCallback callback;
    @SuppressWarnings("rawtypes")
    private final ConstraintController[] controllers;
    // Guards WorkSpecs updates and reads atomic.
    private final Object lock;

    public WorkConstraintsTracker(
            Context context,
            TaskExecutor taskExecutor,
            WorkConstraintsCallback callback) {
        // Only the application context is handed to the controllers, so they never hold on to the
        // shorter-lived context passed in.
        context = context.getApplicationContext();
        this.callback = callback;
        this.controllers = new ConstraintController[]{
                new BatteryChargingController(context, taskExecutor),
                new BatteryNotLowController(context, taskExecutor),
                new StorageNotLowController(context, taskExecutor),
                new NetworkConnectedController(context, taskExecutor),
                new NetworkUnmeteredController(context, taskExecutor),
                new NetworkNotRoamingController(context, taskExecutor),
                new NetworkMeteredController(context, taskExecutor)
        };
        this.lock = new Object();
    }

    /**
     * Called by the constraint controllers. Passes on to the {@link WorkConstraintsCallback} the
     * ids whose constraints are all met.
     *
     * @param workSpecIds List of work spec ids to detect constraints changed on.
     */
    @Override
    public void onConstraintMet(List<String> workSpecIds) {
        // Collect all work spec ids that no longer have constraints applied.
        synchronized (lock) {
            List<String> unconstrainedWorkSpecIds = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                // This runs under the lock already held here. Java monitors are reentrant, so the
                // nested synchronized block does not block.
                if (areConstraintsMet(workSpecId)) {
                    Logger.get().debug(LOG_TAG, String.format("Constraints met for %s", workSpecId));
                    unconstrainedWorkSpecIds.add(workSpecId);
                }
            }
            // The callback is optional and runs while the lock is held. It is called even when no
            // id passed, with an empty list.
            if (callback != null) {
                callback.onAllConstraintsMet(unconstrainedWorkSpecIds);
            }
        }
    }

    @Override
    public void onConstraintNotMet(final List<String> workSpecIds) {
        synchronized (lock) {
            if (callback != null) {
                // Ids are passed on unfiltered, without asking the other controllers.
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    /**
     * @param workSpecId A work spec's id
     * @return {@code true} if no controller holds back the work with this {@code id}.
     */
    public boolean areConstraintsMet(String workSpecId) {
        synchronized (lock) {
            // The first controller whose check returns true ends the loop. When no controller
            // holds the id, the result is true.
            for (ConstraintController controller : controllers) {
                if (controller.isWorkSpecConstrained(workSpecId)) {
                    Logger.get().debug(
                            LOG_TAG,
                            String.format("Work %s constrained by %s",
                                    workSpecId,
                                    controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Replaces the list of current work specs being tracked by this object. This method
     * should be called every time the list of work specs being scheduled changes.
     *
     * @param workSpecs The new list of work specs being tracked.
     */
    @SuppressWarnings("unchecked")
    public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
        synchronized (lock) {
            // Remove the listener from all the controllers
            for (ConstraintController controller : controllers) {
                controller.setCallback(null);
            }
            // Replace all the WorkSpecs to track
            for (ConstraintController controller : controllers) {
                controller.replace(workSpecs);
            }
            // Pass the listener to all the controllers
            for (ConstraintController controller : controllers) {
                controller.setCallback(this);
            }
        }
    }

    /**
     * Resets every constraint controller of this tracker.
     */
    public void reset() {
        synchronized (lock) {
            for (ConstraintController controller : controllers) {
                controller.reset();
            }
        }
    }
}
