/*
 * Creates its single instance lazily in a holder class, which the JVM initialises on the first
 * getInstance call; the private constructor blocks any other instance.
 */
package com.ss.union.game.sdk.core.valueAdded;

/**
 * Hands out the one value-added service instance.
 */
public class ValueAddedServiceProvider implements IValueAddedService {

    private ValueAddedServiceProvider() {
    }

    public static IValueAddedService getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final IValueAddedService instance = new ValueAddedServiceProvider();
    }
}
