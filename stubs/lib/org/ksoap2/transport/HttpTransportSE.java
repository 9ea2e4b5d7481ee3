/*
 * Stand-in for ksoap2-android: SOAP 1.1 over HTTP with the platform's HttpURLConnection and XML
 * parser. The request is the envelope's SoapObject as an element in its namespace holding one child
 * element per property; the reply's first Body element becomes bodyIn, a SoapObject whose
 * properties are its child elements' texts, and a SOAP Fault becomes a SoapFault.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The envelope's version and dotNet flag are ignored here, unlike ksoap2, where they shape the
 * request; every call is written as SOAP 1.1 with each property as its String.valueOf text.
 */
public class HttpTransportSE {
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        SoapObject request = (SoapObject) envelope.bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\"><soap:Body>")
                .append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.propertyNames.size(); i++) {
            String name = request.propertyNames.get(i);
            xml.append('<').append(name).append('>').append(escape(String.valueOf(request.propertyValues.get(i))))
                    .append("</").append(name).append('>');
        }
        xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.toString().getBytes("UTF-8"));
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body;
        try {
            body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
        } finally {
            in.close();
            connection.disconnect();
        }
        Element reply = firstElement(body.getFirstChild());
        if ("Fault".equals(reply.getLocalName())) {
            Node faultstring = reply.getElementsByTagName("faultstring").item(0);
            envelope.bodyIn = new SoapFault(faultstring == null ? "" : faultstring.getTextContent());
            return;
        }
        SoapObject result = new SoapObject(reply.getNamespaceURI(), reply.getLocalName());
        for (Element child = firstElement(reply.getFirstChild()); child != null; child = firstElement(child.getNextSibling())) {
            // Each child's whole text becomes one String property, which flattens nested elements,
            // whereas ksoap2 gives SoapPrimitive values and nested SoapObjects.
            result.addProperty(child.getLocalName(), child.getTextContent());
        }
        envelope.bodyIn = result;
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
