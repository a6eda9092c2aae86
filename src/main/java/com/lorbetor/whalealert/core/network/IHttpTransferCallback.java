package com.lorbetor.whalealert.core.network;

/**
 * Result of an HttpToFile download; userData is whatever was passed to setCallback.
 */
public interface IHttpTransferCallback {

    void httpDataDownloaded(int userData, boolean state);
}
