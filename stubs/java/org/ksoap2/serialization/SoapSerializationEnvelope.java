/*
 * Stands in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (not served from a
 * registry): the envelope that writes a SoapObject as its body.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * Set by the caller. The body is always written the way these ask for: properties in the
     * method's namespace (dotNet) and without xsi:type attributes (implicitTypes).
     */
    public boolean dotNet;
    public boolean implicitTypes;

    private SoapObject bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    @Override
    protected String bodyXml() {
        return bodyOut == null ? "" : bodyOut.toXml();
    }
}
