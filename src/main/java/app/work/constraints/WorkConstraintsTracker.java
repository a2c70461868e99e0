package app.work.constraints;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import n1.l_2;

import v1.p_2;

/**
 * Listens to the constraint controllers and tells the {@link WorkConstraintsCallback} which work
 * specs have their constraints met or no longer met.
 */
public class WorkConstraintsTracker implements s1.c_2.a_2 {
    private static final String LOG_TAG = l_2.f("WorkConstraintsTracker");

    private final WorkConstraintsCallback callback;
    @SuppressWarnings("rawtypes")
    private final s1.c_2[] controllers;
    // Guards WorkSpecs updates and reads atomic.
    private final Object lock;

    public WorkConstraintsTracker(
            Context context,
            x1.a_2 taskExecutor,
            WorkConstraintsCallback callback) {
        // Only the application context is handed to the controllers, so they never hold on to the
        // shorter-lived context passed in.
        context = context.getApplicationContext();
        this.callback = callback;
        this.controllers = new s1.c_2[]{
                new s1.a_2(context, taskExecutor),
                new s1.b_2(context, taskExecutor),
                new s1.h_2(context, taskExecutor),
                new s1.d_2(context, taskExecutor),
                new s1.g_2(context, taskExecutor),
                new s1.f_2(context, taskExecutor),
                new s1.e_2(context, taskExecutor)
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
    public void a(List<String> workSpecIds) {
        // Collect all work spec ids that no longer have constraints applied.
        synchronized (lock) {
            List<String> unconstrainedWorkSpecIds = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                // This runs under the lock already held here. Java monitors are reentrant, so the
                // nested synchronized block does not block.
                if (areConstraintsMet(workSpecId)) {
                    l_2.c().a(LOG_TAG, String.format("Constraints met for %s", workSpecId));
                    unconstrainedWorkSpecIds.add(workSpecId);
                }
            }
            // The callback is optional and runs while the lock is held. It is called even when no
            // id passed, with an empty list.
            if (callback != null) {
                callback.onAllConstrained(unconstrainedWorkSpecIds);
            }
        }
    }

    @Override
    public void b(final List<String> workSpecIds) {
        synchronized (lock) {
            if (callback != null) {
                // Ids are passed on unfiltered, without asking the other controllers.
                callback.onConstraintsUnmet(workSpecIds);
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
            for (s1.c_2 controller : controllers) {
                if (controller.d(workSpecId)) {
                    l_2.c().a(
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
    public void replaceWorkSpecs(Iterable<p_2> workSpecs) {
        synchronized (lock) {
            // Remove the listener from all the controllers
            for (s1.c_2 controller : controllers) {
                controller.g(null);
            }
            // Replace all the WorkSpecs to track
            for (s1.c_2 controller : controllers) {
                controller.e(workSpecs);
            }
            // Pass the listener to all the controllers
            for (s1.c_2 controller : controllers) {
                controller.g(this);
            }
        }
    }

    /**
     * Resets every constraint controller of this tracker.
     */
    public void reset() {
        synchronized (lock) {
            for (s1.c_2 controller : controllers) {
                controller.f();
            }
        }
    }
}
