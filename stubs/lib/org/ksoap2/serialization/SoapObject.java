/*
 * Stand-in for ksoap2-android: an element of a SOAP body, in its namespace, with one named
 * property per child element.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    public final String namespace;
    public final String name;
    public final List<String> propertyNames = new ArrayList<String>();
    public final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    /** The service's replies carry no attributes on their result element. */
    public int getAttributeCount() {
        return 0;
    }
}
