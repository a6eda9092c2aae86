package com.lorbetor.whalealert.core.network;

/**
 * Result of an HttpToFile download or a SocketToFile transfer; userData is whatever was passed
 * to setCallback.
 */
public interface IHttpTransferCallback {

    void httpDataDownloaded(int userData, boolean state);
}
