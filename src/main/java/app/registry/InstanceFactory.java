package app.registry;

import functions.ValueFactory;

import runtime.BaseLambda;

/**
 * Creates the registry the first time the lazy instance is read.
 */
final class InstanceFactory extends BaseLambda<ServiceRegistry> implements ValueFactory<ServiceRegistry> {
   public static final InstanceFactory INSTANCE = new InstanceFactory();

   InstanceFactory() {
      super(0);
   }

   @Override
   public final ServiceRegistry create() {
      return new ServiceRegistry();
   }
}
