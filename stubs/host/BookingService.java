/*
 * Stand-in for the taxi company's booking web service (the maker's own server, which can't be had
 * here). It serves /bookingservice/BookingService.asmx as the app calls it: SOAP 1.1 for getStatus,
 * Signup, InsertBooking and cancel, and GET answering JSON for getHistory, getTariff,
 * getVacantVehicle and getApproxTime. Users and bookings live in memory while it runs; the tariff
 * table and the fleet of vacant cabs around the map's opening point are fixed.
 *
 * Alone: java stubs/host/BookingService.java PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class BookingService {
    public static final String PATH = "/bookingservice/BookingService.asmx";
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String[] TYPES = {"HATCH BACK", "SEDAN", "SUV"};
    static final String[] MINAMT = {"150", "200", "300"};
    /** Vacant cabs: id, type, place, latitude, longitude. */
    static final Object[][] FLEET = {
            {"TN01AB1001", "HATCH BACK", "Park Town", 13.0850, 80.2720},
            {"TN01AB1002", "HATCH BACK", "Egmore", 13.0732, 80.2609},
            {"TN01CD2001", "SEDAN", "Vepery", 13.0860, 80.2620},
            {"TN01CD2002", "SEDAN", "Chintadripet", 13.0700, 80.2700},
            {"TN01EF3001", "SUV", "Royapuram", 13.1137, 80.2954},
    };
    /** How far a cab is looked for as vacant near a point, and how far the service reaches. */
    static final double VACANT_KM = 5, SERVICE_KM = 10, CAB_KMPH = 25;
    static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("dd-MM-yyyy H:mm");

    static class Booking {
        String no, phone, date, time, pickup, type, tariff, reason;
        LocalDateTime when;
        boolean cancelled;

        String status() {
            return cancelled ? "Cancelled" : when.isAfter(LocalDateTime.now()) ? "Upcoming" : "Completed";
        }
    }

    /** Device id to {name, email, mobile, password}. */
    final Map<String, String[]> users = new HashMap<>();
    final List<Booking> bookings = new ArrayList<>();
    int nextBookingNo = 1001;
    final HttpServer server;

    public BookingService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Booking service at " + new BookingService(Integer.parseInt(args[0])).url());
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String answer, type;
        int code = 200;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                Element body = (Element) soapParser().parse(exchange.getRequestBody())
                        .getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
                Element call = next(body.getFirstChild());
                Map<String, String> params = new HashMap<>();
                for (Element e = next(call.getFirstChild()); e != null; e = next(e.getNextSibling())) {
                    params.put(e.getLocalName(), e.getTextContent());
                }
                String op = call.getLocalName();
                answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                        + "\"><soap:Body><" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>"
                        + xml(soap(op, params)) + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
                type = "text/xml; charset=utf-8";
            } else {
                Map<String, String> params = new HashMap<>();
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int eq = pair.indexOf('=');
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
                answer = get(exchange.getRequestURI().getPath().substring(PATH.length() + 1), params);
                type = "application/json; charset=utf-8";
            }
        } catch (Exception e) {
            code = 500;
            answer = "Failed|" + e;
            type = "text/plain; charset=utf-8";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String soap(String op, Map<String, String> p) {
        switch (op) {
            case "getStatus":
                return status(p.get("imeino"));
            case "Signup":
                for (Map.Entry<String, String[]> user : users.entrySet()) {
                    if (!user.getKey().equals(p.get("imeino")) && user.getValue()[2].equals(p.get("MobileNo"))) {
                        return "Failed|This mobile number is registered to another device";
                    }
                }
                users.put(p.get("imeino"), new String[]{p.get("FirstName"), p.get("EmailID"), p.get("MobileNo"), p.get("Password")});
                return status(p.get("imeino"));
            case "InsertBooking":
                return insertBooking(p);
            case "cancel":
                return cancel(p.get("BookingNo"), p.get("TravelDate"), p.get("MobileNo"), p.get("Reason"));
            default:
                throw new IllegalArgumentException("no operation " + op);
        }
    }

    String status(String imei) {
        String[] user = users.get(imei);
        return user == null ? "Failed" : "Success|" + user[0] + "|" + user[2];
    }

    String insertBooking(Map<String, String> p) {
        if (!signedUp(p.get("PhoneNo"))) {
            return "Failed|This phone number has not signed up";
        }
        Booking booking = new Booking();
        try {
            booking.when = LocalDateTime.parse(p.get("TravelDate") + " " + p.get("TravelTime"), WHEN);
        } catch (DateTimeParseException e) {
            return "Failed|Travel date or time is not valid";
        }
        if (booking.when.isBefore(LocalDateTime.now())) {
            return "Failed|The travel time has already passed";
        }
        booking.no = String.valueOf(nextBookingNo++);
        booking.phone = p.get("PhoneNo");
        booking.date = p.get("TravelDate");
        booking.time = p.get("TravelTime");
        booking.pickup = p.get("PickupPlace");
        booking.type = p.get("VehicleType");
        booking.tariff = p.get("TariffAmount");
        bookings.add(booking);
        return booking.no;
    }

    boolean signedUp(String phone) {
        for (String[] user : users.values()) {
            if (user[2].equals(phone)) {
                return true;
            }
        }
        return false;
    }

    String cancel(String no, String date, String phone, String reason) {
        for (Booking booking : bookings) {
            if (booking.no.equals(no) && booking.phone.equals(phone) && booking.date.equals(date)) {
                if (!booking.status().equals("Upcoming")) {
                    return "Booking " + no + " is " + booking.status().toLowerCase() + " and can't be cancelled";
                }
                booking.cancelled = true;
                booking.reason = reason;
                return "Booking " + no + " has been cancelled";
            }
        }
        return "No booking " + no + " of " + phone + " on " + date;
    }

    String get(String op, Map<String, String> p) {
        List<String> rows = new ArrayList<>();
        switch (op) {
            case "getHistory":
                for (Booking b : bookings) {
                    String status = b.status();
                    boolean wanted = p.get("Status").equals("All") || status.equals(p.get("Status"))
                            || status.equals("Completed") && p.get("Status").equals("Complete");
                    if (b.phone.equals(p.get("MobileNo")) && wanted) {
                        rows.add(json("BOOKING_NO", b.no, "TRAVEL_DT", b.date, "TRAVEL_TIME", b.time,
                                "PICKUP_PLACE", b.pickup, "VEHICLE_TYPE", b.type, "STATUS", status));
                    }
                }
                break;
            case "getTariff":
                for (int i = 0; i < TYPES.length; i++) {
                    if (TYPES[i].equals(p.get("VehicleType"))) {
                        rows.add(json("VEHICLE_TYPE", TYPES[i], "MINAMT", MINAMT[i]));
                    }
                }
                break;
            case "getVacantVehicle":
                for (Object[] cab : FLEET) {
                    if (cab[1].equals(p.get("VehicleType")) && km(p, cab) <= VACANT_KM) {
                        rows.add(json("VEHICLE_ID", cab[0], "VEHICLE_TYPE", cab[1], "VACANT_PLACE", cab[2], "LAT", cab[3], "LON", cab[4]));
                    }
                }
                break;
            case "getApproxTime":
                boolean inArea = false;
                for (String type : TYPES) {
                    double nearest = Double.MAX_VALUE;
                    for (Object[] cab : FLEET) {
                        if (cab[1].equals(type)) {
                            nearest = Math.min(nearest, km(p, cab));
                        }
                    }
                    inArea |= nearest <= SERVICE_KM;
                    rows.add(json("VEHICLE_TYPE", type, "TIME", nearest <= SERVICE_KM
                            ? Math.max(1, Math.round(nearest / CAB_KMPH * 60)) + " mins" : "No cab"));
                }
                if (!inArea) {
                    rows.clear();
                }
                break;
            default:
                throw new IllegalArgumentException("no operation " + op);
        }
        return rows.isEmpty() ? "Failed" : "{\"Success\":\"True\",\"data\":[" + String.join(",", rows) + "]}";
    }

    static double km(Map<String, String> p, Object[] cab) {
        try {
            return km(Double.parseDouble(p.get("Lat")), Double.parseDouble(p.get("Lon")), (Double) cab[3], (Double) cab[4]);
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    /** Great-circle distance in km. */
    public static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static String json(Object... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(String.valueOf(keysAndValues[i + 1]).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append('}').toString();
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static javax.xml.parsers.DocumentBuilder soapParser() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    static Element next(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }
}
