/*
 * Stand-in for the device's geocoding service (a host part, which Robolectric can't answer): a
 * Robolectric shadow of android.location.Geocoder, registered in robolectric.properties, that
 * answers the two synchronous look-ups from a small list of places around the map's opening point
 * (13.082783, 80.269310). Reverse: the nearest place within NEAR_KM, else none; forward: the places
 * whose name holds the query, case-insensitive, at most maxResults; a blank query matches none.
 */

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class PlacesGeocoder {
    static final double NEAR_KM = 2;
    /** Name, street, locality, postal code, latitude, longitude. */
    static final Object[][] PLACES = {
            {"Chennai Central", "Kannappar Thidal, Park Town", "Chennai", "600003", 13.0827, 80.2753},
            {"Egmore", "Gandhi Irwin Road, Egmore", "Chennai", "600008", 13.0732, 80.2609},
            {"Marina Beach", "Kamarajar Salai, Triplicane", "Chennai", "600005", 13.0500, 80.2824},
            {"T Nagar", "Usman Road, T Nagar", "Chennai", "600017", 13.0418, 80.2341},
            {"Anna Nagar", "2nd Avenue, Anna Nagar", "Chennai", "600040", 13.0850, 80.2101},
            {"Mahabalipuram", "Shore Temple Road", "Mahabalipuram", "603104", 12.6169, 80.1993},
    };

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Object[] nearest = null;
        double nearestKm = NEAR_KM;
        for (Object[] place : PLACES) {
            double km = BookingService.km(latitude, longitude, (Double) place[4], (Double) place[5]);
            if (km <= nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        if (nearest != null && maxResults > 0) {
            found.add(address(nearest));
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (found.size() < maxResults && !locationName.trim().isEmpty() && ((String) place[0]).toLowerCase(Locale.ROOT).contains(locationName.toLowerCase(Locale.ROOT))) {
                found.add(address(place));
            }
        }
        return found;
    }

    static Address address(Object[] place) {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, place[0] + ", " + place[1]);
        address.setAddressLine(1, place[2] + ", Tamil Nadu " + place[3]);
        address.setLocality((String) place[2]);
        address.setPostalCode((String) place[3]);
        address.setCountryName("India");
        address.setCountryCode("IN");
        address.setLatitude((Double) place[4]);
        address.setLongitude((Double) place[5]);
        return address;
    }
}
