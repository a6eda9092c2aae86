/*
 * Told the HTTP status, or 500 for local errors, when HttpToFileEtag fails.
 */
package com.lorbetor.whalealert.core.network;

public interface ITransferFailure {

    void transferFailure(int returnState);
}
