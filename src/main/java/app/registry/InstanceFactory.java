/*
 * Zero-argument factory whose invoke creates a new ServiceRegistry. ServiceRegistry passes
 * INSTANCE to LazyKt.lazy to build its single registry on first use.
 */
package app.registry;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class InstanceFactory extends Lambda<ServiceRegistry> implements Function0<ServiceRegistry> {
   public static final InstanceFactory INSTANCE = new InstanceFactory();

   InstanceFactory() {
      super(0);
   }

   @Override
   public final ServiceRegistry invoke() {
      return new ServiceRegistry();
   }
}
