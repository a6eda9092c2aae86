/*
 * Adds no members; only the type differs from Message01.
 */
package com.lorbetor.whalealert.ais.message;

public class Message02 extends Message01 {
}
