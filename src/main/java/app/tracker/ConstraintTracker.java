/*
 * Tracks a value of type T for ConstraintListeners. Subclasses supply readState, startTracking and
 * stopTracking, and report changes through setState. Listener changes and state updates all run
 * under one lock. addListener notifies the new listener on the caller's thread, while setState
 * posts its notifications to the main-thread executor.
 */
package app.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import androidx.work.impl.constraints.ConstraintListener;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.Logger;

public abstract class ConstraintTracker<T> {
   private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
   T state;
   protected final Context appContext;
   private final Object lock = new Object();
   private final Set<ConstraintListener<T>> listeners = new LinkedHashSet();
   protected final TaskExecutor taskExecutor;

   ConstraintTracker(Context context, TaskExecutor taskExecutor) {
      this.appContext = context.getApplicationContext();
      this.taskExecutor = taskExecutor;
   }

   public void addListener(ConstraintListener<T> listener) {
      synchronized (this.lock) {
         // A listener that is already present is ignored, so it is neither notified again nor
         // counted twice.
         if (this.listeners.add(listener)) {
            // the first listener starts tracking
            if (this.listeners.size() == 1) {
               // The state is read before startTracking so the first listener gets a value
               // straight away.
               this.state = this.readState();
               Logger.get().debug(TAG, String.format("%s: initial state = %s", this.getClass().getSimpleName(), this.state));
               this.startTracking();
            }

            listener.onConstraintChanged(this.state);
         }
         return;
      }
   }

   public abstract T readState();

   public void removeListener(ConstraintListener<T> listener) {
      synchronized (this.lock) {
         // the last listener stops tracking
         if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
            this.stopTracking();
         }
         return;
      }
   }

   public void setState(T newState) {
      synchronized (this.lock) {
         T current = this.state;
         // Identical references and equal values, including null to null, are ignored. For
         // example, setState(true) while state is already true notifies no one.
         if (current != newState && (current == null || !current.equals(newState))) {
            this.state = newState;
            // The listener set is copied so the posted task walks a fixed list. The task reads
            // this.state only when it runs, so it may see a later value.
            final List<ConstraintListener<T>> snapshot = new ArrayList<>(this.listeners);
            this.taskExecutor.getMainThreadExecutor().execute(new Runnable() {
               @Override
               public void run() {
                  for (ConstraintListener<T> listener : snapshot) {
                     listener.onConstraintChanged(ConstraintTracker.this.state);
                  }
               }
            });
            return;
         }
         return;
      }
   }

   public abstract void startTracking();

   public abstract void stopTracking();
}
