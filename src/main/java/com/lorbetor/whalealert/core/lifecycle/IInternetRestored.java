/*
 * Callback for being told that internet connectivity has come back.
 */
package com.lorbetor.whalealert.core.lifecycle;

public interface IInternetRestored {
    void connectivityRestored();
}
