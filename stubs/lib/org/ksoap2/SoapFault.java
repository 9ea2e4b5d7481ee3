/*
 * Stand-in for ksoap2-android: a SOAP Fault reply, put in SoapEnvelope.bodyIn.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultstring;

    public SoapFault(String faultstring) {
        super(faultstring);
        this.faultstring = faultstring;
    }
}
