/*
 * Called after a 200 download with the response's Etag header value.
 */
package com.lorbetor.whalealert.core.network;

public interface ITransferSuccess {

    void transferSuccess(String etag);
}
