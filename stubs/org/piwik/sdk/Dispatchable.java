/*
 * A small stand-in written for this project because the original library is not served by any
 * package registry. It replaces org.piwik.sdk.Dispatchable of the Piwik Android SDK
 * (piwik-sdk-android) with the three members the project's DispatchingHandler calls.
 */
package org.piwik.sdk;

/**
 * Something that sends queued work now and then, driven by {@link DispatchingHandler}.
 */
public interface Dispatchable<T> {

    /** Time between two dispatches; under one second the handler stops dispatching. */
    long getDispatchIntervalMillis();

    /** True while a dispatch started earlier is still running. */
    boolean isDispatching();

    /** Starts a dispatch and returns what it took on (for a tracker: the number of hits). */
    T dispatch();
}
