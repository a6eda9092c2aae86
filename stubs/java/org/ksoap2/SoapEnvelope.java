/*
 * Stands in for ksoap2's org.ksoap2.SoapEnvelope (not served from a registry): the SOAP 1.1
 * envelope around a request body.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP version 1.1. */
    public static final int VER11 = 110;

    /** Namespace of the SOAP 1.1 envelope. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request as XML: soap:Envelope and soap:Body around the body element. */
    public String toXml() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENV + "\">"
                + "<soap:Body>" + bodyXml() + "</soap:Body>"
                + "</soap:Envelope>";
    }

    /** The element inside soap:Body; none here. */
    protected String bodyXml() {
        return "";
    }
}
