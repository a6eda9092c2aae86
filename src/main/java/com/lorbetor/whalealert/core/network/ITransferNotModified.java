/*
 * Called when HttpToFileEtag gets 304 and leaves the file untouched.
 */
package com.lorbetor.whalealert.core.network;

public interface ITransferNotModified {

    void transferNotModified();
}
