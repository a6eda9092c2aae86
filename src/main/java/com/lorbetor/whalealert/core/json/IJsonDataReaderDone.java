/*
 * Callback to signal that a JSON reader has finished.
 */
package com.lorbetor.whalealert.core.json;

public interface IJsonDataReaderDone {
    void readerDone();
}
