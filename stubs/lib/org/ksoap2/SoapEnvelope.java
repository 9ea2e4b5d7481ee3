/*
 * Stand-in for ksoap2-android (not served by any registry here): the SOAP 1.1 envelope that
 * Webservice fills and HttpTransportSE sends and answers into.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public Object bodyIn;
    public Object bodyOut;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
