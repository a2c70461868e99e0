/*
 * Adds a name to a location strategy. Its condition default forwards to the base default, so a
 * named strategy is eligible unless it overrides condition.
 */
package com.transsion.liblocation.strategy;

public interface NamedLocationStrategy extends ILibLocationStrategy {
    String name();

    final class NamedStrategyDefaults {
        public static boolean condition(final NamedLocationStrategy NamedLocationStrategy) {
            return ILibLocationStrategy.DefaultConditions.condition(NamedLocationStrategy);
        }
    }
}
