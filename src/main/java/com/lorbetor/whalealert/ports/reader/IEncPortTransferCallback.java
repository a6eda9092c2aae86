/*
 * Callback made on the UI thread once EncPortsToFile has tried every port.
 */
package com.lorbetor.whalealert.ports.reader;

public interface IEncPortTransferCallback {
    public void portDataDownloaded();
}
