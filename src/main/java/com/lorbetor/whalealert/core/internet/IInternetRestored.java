/*
 * Callback for being told that internet connectivity has come back.
 */
package com.lorbetor.whalealert.core.internet;

public interface IInternetRestored {
    void connectivityRestored();
}
