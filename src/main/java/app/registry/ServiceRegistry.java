/*
 * Keeps one lazily created registry, reached through COMPANION.getInstance(). It stores a
 * ServiceResult per service class in a ConcurrentHashMap along with an optional ResultProvider.
 * putResult replaces any earlier result for the same class.
 */
package app.registry;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

import results.ResultProvider;
import results.ServiceResult;

import kotlin.jvm.internal.DefaultConstructorMarker;

import services.Service;

public final class ServiceRegistry {
   public static final Companion COMPANION = new Companion((DefaultConstructorMarker)null);
   /**
    * LazyKt.lazy without a mode uses synchronized initialization, so concurrent first calls still
    * create only one registry.
    */
   private static final Lazy lazyInstance = LazyKt.lazy(InstanceFactory.INSTANCE);
   private ResultProvider provider;
   private final ConcurrentHashMap<Class<? extends Service<?>>, ServiceResult<?>> results = new ConcurrentHashMap();

   public final static Lazy getInstance() {
      return lazyInstance;
   }

   public final ResultProvider getProvider() {
      return this.provider;
   }

   public final boolean hasResult(Class<? extends Service<?>> zClass) {
      return this.results.containsKey(zClass);
   }

   /**
    * Returns null both when no result is stored and when the stored value is null. The cast to T
    * is unchecked, so a mismatched type fails only where the caller uses the value.
    */
   public final <T> T getResult(Class<? extends Service<?>> zClass) {
      ServiceResult result = this.results.get(zClass);
      Object value;
      Object found;
      if (result != null) {
         value = result.value();
      } else {
         value = null;
      }

      if (value instanceof Object) {
         found = value;
      } else {
         found = null;
      }

      return (T) found;
   }

   public final void setProvider(ResultProvider provider) {
      this.provider = provider;
   }

   public final void putResult(Class<? extends Service<?>> zClass, ServiceResult<?> result) {
      // A null class or result makes ConcurrentHashMap throw NullPointerException.
      this.results.put(zClass, result);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final ServiceRegistry getInstance() {
         return (ServiceRegistry)ServiceRegistry.getInstance().getValue();
      }
   }
}
