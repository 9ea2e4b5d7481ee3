/*
 * Sends SOAP 1.1 requests to one booking web service endpoint and returns each call's reply as a
 * string. Each public method follows the same path: it builds a SoapObject named after the service
 * method, adds the caller's strings as named properties, wraps it in a .NET-style envelope, and
 * posts it through a fresh HttpTransportSE to URL. On success it takes the first property of the
 * response body as the result. A SOAP fault or any thrown exception is only printed, and the
 * method returns null. Replies and the passed Context objects are kept in static fields shared by
 * every caller.
 */
package com.mitavex.goldencalltaxicabbooking.network;

import android.content.Context;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Webservice {
	private static String responseJSON;
	private static String NAMESPACE="http://tempuri.org/";
    private static String  METHOD_NAME_welcome="getStatus";
    private static String METHOD_NAME_register="Signup";
    private static String METHOD_NAME_inserbooking="InsertBooking";
    private static String METHOD_NAME_cancel="cancel";
    
    /**
     * Read once, when the class loads, from the system property bookingservice.url, with a
     * fallback if the property is absent. The field is public and non-final, and every method
     * builds its transport from it at call time, so a reassignment affects all later calls.
     */
    public static String URL=System.getProperty("bookingservice.url", "http://203.0.113.10/bookingservice/BookingService.asmx");
    /**
     * Each SOAP action is NAMESPACE followed by the matching METHOD_NAME_ value. A .NET service
     * dispatches on this header, so the two fields must be changed together.
     */
    private static String SOAP_ACTION_welcome="http://tempuri.org/getStatus";
    private static String SOAP_ACTION_register="http://tempuri.org/Signup";
    private static String SOAP_ACTION_insertbooking="http://tempuri.org/InsertBooking";
    private static String SOAP_ACTION_cancel="http://tempuri.org/cancel";
    private static Context conval_welcome=null;
    private static Context conval_register=null;
    private static Context conval_inserting=null;
    private static Context conval_cancel=null;
	
	// Each method's reply. It is cleared before each call, so a failed call returns null.
	private static String welcome,register,insertbooking,cancel;
	/**
	 * Register
	 */
	public static String invokeregistering(Context con, String FirstName, String EmailID, String MobileNo, String Password, String IMEI, String webMethName)
	{
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_register);
		conval_register=con;
		// Property names become XML element names and must match the service's parameter names
		// exactly, including case. For example, the IMEI argument is sent as "imeino".
		request.addProperty("FirstName", FirstName);
		request.addProperty("EmailID", EmailID);
		request.addProperty("MobileNo", MobileNo);
		request.addProperty("Password", Password);
		request.addProperty("imeino", IMEI);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// With dotNet set, ksoap2 writes the parameters in the form ASP.NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		register=null;
		try
		{
			androidHttpTransport.call(SOAP_ACTION_register, envelope);
			// ksoap2 places a SOAP fault in bodyIn instead of throwing, so it is tested before the
			// cast below. On a fault, register keeps the null set above.
			if(envelope.bodyIn instanceof SoapFault) 
			{
				String str= ((SoapFault) envelope.bodyIn).faultstring;
				System.out.println("------------fail--------------Failure" +str);
			} 
			else 
			{
				SoapObject result1=(SoapObject)envelope.bodyIn;
				System.out.println(result1.getAttributeCount()+"**********************");
				// Index 0 is the first child of the response element, which holds the method's
				// returned value. If that child is absent, the call throws, the catch below
				// handles it, and null is returned.
				register=result1.getProperty(0).toString();
	  			System.out.println("------------login--------------" +register);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return register;
	}
	/**
	 * Welcome Method 
	 */
	public static String invokeWELCOMEWS(Context con, String IMEICode, String departmentcode)
	{
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_welcome);
		conval_welcome=con;
		// Only the IMEI is sent, under the same "imeino" name that registration uses.
		request.addProperty("imeino", IMEICode);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		welcome=null;
		try{
			androidHttpTransport.call(SOAP_ACTION_welcome, envelope);
			if(envelope.bodyIn instanceof SoapFault) 
			{
				String str= ((SoapFault) envelope.bodyIn).faultstring;
				System.out.println("-----------fail welcome---------------Failure" +str);
			} 
			else 
			{
				SoapObject result1=(SoapObject)envelope.bodyIn;
				welcome=result1.getProperty(0).toString();
	  			System.out.println("--------welcome------------------" +welcome);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return welcome;
	}
	/**
	 * Final Booking
	 */
	public static String finalBooking(Context confinal, String UserCode, String PhoneNo, String AlternetNo, String CustomerName, String Addr1,String Addr2,String Addr3,String Addr4,String LandMark,String TravelDate,String TravelTime,String PickupPlace,String DropPlace,String TravelType,String NoofVehicle,String VehicleType,String BookingType,String NoofPerson,String EmployeeName, String VehicleID, String Lat,String Lon,String TariffAmount)
	{
		// All 23 booking fields are sent as strings. Numbers such as NoofVehicle, Lat or
		// TariffAmount must already be formatted the way the service parses them.
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_inserbooking);
		conval_inserting=confinal;
		request.addProperty("UserCode", UserCode);
		request.addProperty("PhoneNo", PhoneNo);
		request.addProperty("AlternetNo", AlternetNo);
		request.addProperty("CustomerName", CustomerName);
		request.addProperty("Addr1", Addr1);
		request.addProperty("Addr2", Addr2);
		request.addProperty("Addr3", Addr3);
		request.addProperty("Addr4", Addr4);
		request.addProperty("LandMark", LandMark);
		request.addProperty("TravelDate", TravelDate);
		request.addProperty("TravelTime", TravelTime);
		request.addProperty("PickupPlace", PickupPlace);
		request.addProperty("DropPlace", DropPlace);
		request.addProperty("TravelType", TravelType);
		request.addProperty("NoofVehicle", NoofVehicle);
		request.addProperty("VehicleType", VehicleType);
		request.addProperty("BookingType", BookingType);
		request.addProperty("NoofPerson", NoofPerson);
		request.addProperty("EmployeeName", EmployeeName);
		request.addProperty("VehicleID", VehicleID);
		request.addProperty("Lat", Lat);
		request.addProperty("Lon", Lon);
		request.addProperty("TariffAmount", TariffAmount);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// Cleared before the call so that a fault or exception returns null instead of the reply
		// from an earlier booking.
		insertbooking=null;
		try
		{
			androidHttpTransport.call(SOAP_ACTION_insertbooking, envelope);
			if(envelope.bodyIn instanceof SoapFault) 
			{
				String str= ((SoapFault) envelope.bodyIn).faultstring;
				System.out.println("------------fail--------------Failure" +str);
			} 
			else 
			{
				SoapObject result1=(SoapObject)envelope.bodyIn;
				System.out.println(result1.getAttributeCount()+"**********************");
				// The service's reply to the insert is returned as text, and callers interpret its
				// content.
				insertbooking=result1.getProperty(0).toString();
	  			System.out.println("------------login--------------" +insertbooking);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return insertbooking;
	}
	
	/**
	 * Cancel Method
	 */
	public static String cancelBooking(Context cancels,String BookingNo,String TravelDate,String MobileNo,String Reason,String departmentcode)
	{
		// Four properties identify and explain the cancellation: BookingNo, TravelDate, MobileNo
		// and Reason.
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_cancel);
		conval_cancel=cancels;
		request.addProperty("BookingNo", BookingNo);
		request.addProperty("TravelDate", TravelDate);
		request.addProperty("MobileNo", MobileNo);
		request.addProperty("Reason", Reason);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// Cleared for the same reason as the other methods: a failed cancel must not return the
		// text of an earlier successful one.
		cancel=null;
		try{
			androidHttpTransport.call(SOAP_ACTION_cancel, envelope);
			if(envelope.bodyIn instanceof SoapFault) 
			{
				String str= ((SoapFault) envelope.bodyIn).faultstring;
				System.out.println("------------fail--------------Failure" +str);
			} 
			else 
			{
				SoapObject result1=(SoapObject)envelope.bodyIn;
				System.out.println(result1.getAttributeCount()+"**********************");
				cancel=result1.getProperty(0).toString();
	  			System.out.println("------------login--------------" +cancel);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return cancel;
	}
}
