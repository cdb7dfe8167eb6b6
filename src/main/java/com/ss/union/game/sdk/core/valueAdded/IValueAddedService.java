package com.ss.union.game.sdk.core.valueAdded;

/**
 * Entry point of the value-added services; none is offered yet.
 */
public interface IValueAddedService {
}
