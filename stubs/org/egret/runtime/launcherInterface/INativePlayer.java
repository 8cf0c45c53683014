/*
 * Stand-in for the Egret runtime's player interface (the engine is not rebuilt): the callback that a
 * named external interface runs.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
