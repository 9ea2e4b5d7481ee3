/*
 * Performs blocking HTTP GET requests and returns each response body as text, all through one
 * lazily built, shared Apache HttpClient. Every public method has the same body: parse the URL
 * into a URI, execute it, read the entity line by line, release the entity and close the reader.
 * Each call blocks until the server answers or a 30-second timeout fires, so callers run it on a
 * background thread such as an AsyncTask's doInBackground. URI, protocol and I/O errors propagate
 * to the caller.
 */
package com.mitavex.goldencalltaxicabbooking.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CustomHTTPClient {


	/**
	 * 30 * 1000 = 30000 ms, used for the connect, socket-read and connection-manager wait timeouts
	 * alike.
	 */
	public static final int HTTP_TIMEOUT = 30 * 1000; // milliseconds

	/**
	 * Created on first use and then reused by every request, so the settings below are applied
	 * once.
	 */
	private static HttpClient mHttpClient;

	private static HttpClient getHttpClient() {
		// The null check is not synchronized; only the first call that finds null builds and
		// configures the client.
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient();
			final HttpParams params = mHttpClient.getParams();
			// Every request identifies itself with the User-Agent string "Device".
			params.setParameter(CoreProtocolPNames.USER_AGENT,"Device");
			HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
			ConnManagerParams.setTimeout(params, HTTP_TIMEOUT);


		}

		return mHttpClient;
	}

	public static String executeHttpGet(String url) throws URISyntaxException,
    ClientProtocolException, IOException {
		BufferedReader in = null;
		try {
			HttpClient client = getHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			// The body is read whatever the HTTP status code, so an error page comes back as an
			// ordinary string.
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// readLine strips line endings, so each line gets the platform separator added back. A
			// non-empty body therefore always ends with one, and an empty body yields "".
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			String result = sb.toString();
			// Releases the entity so the shared client's connection can be reused for the next
			// request.
			response.getEntity().consumeContent();
			return result;
		} finally {
			// Runs when execute or reading throws; closing a BufferedReader that is already closed
			// has no effect.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Same steps as executeHttpGet with its own local names.
	 */
	public static String executeHttpGet1(String url1) throws URISyntaxException,
			ClientProtocolException, IOException {
		BufferedReader in1 = null;
		try {
			HttpClient client = getHttpClient();
			HttpGet request1 = new HttpGet();
			request1.setURI(new URI(url1));
			HttpResponse response1 = client.execute(request1);
			in1 = new BufferedReader(new InputStreamReader(response1.getEntity()
					.getContent()));
			StringBuffer sb1 = new StringBuffer("");
			String line1 = "";
			String NL1 = System.getProperty("line.separator");
			while ((line1 = in1.readLine()) != null) {
				sb1.append(line1 + NL1);
			}
			in1.close();
			String result1 = sb1.toString();
			response1.getEntity().consumeContent();
			return result1;
		} finally {
			if (in1 != null) {
				try {
					in1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public static String executeHttpGet2(String url2) throws URISyntaxException,
			ClientProtocolException, IOException {
		BufferedReader in2 = null;
		try {
			HttpClient client = getHttpClient();
			HttpGet request2 = new HttpGet();
			request2.setURI(new URI(url2));
			HttpResponse response2 = client.execute(request2);
			in2 = new BufferedReader(new InputStreamReader(response2.getEntity()
					.getContent()));
			StringBuffer sb2 = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in2.readLine()) != null) {
				sb2.append(line + NL);
			}
			in2.close();
			String result2 = sb2.toString();
			response2.getEntity().consumeContent();
			return result2;
		} finally {
			if (in2 != null) {
				try {
					in2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public static String executeHttpGet3(String url3) throws URISyntaxException,
			ClientProtocolException, IOException {
		BufferedReader in3 = null;
		try {
			HttpClient client = getHttpClient();
			HttpGet request3 = new HttpGet();
			request3.setURI(new URI(url3));
			HttpResponse response3 = client.execute(request3);
			in3 = new BufferedReader(new InputStreamReader(response3.getEntity()
					.getContent()));
			StringBuffer sb3 = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in3.readLine()) != null) {
				sb3.append(line + NL);
			}
			in3.close();
			String result3 = sb3.toString();
			response3.getEntity().consumeContent();
			return result3;
		} finally {
			if (in3 != null) {
				try {
					in3.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String executeHttpGetAll(String urlall) throws URISyntaxException,
			ClientProtocolException, IOException {
		BufferedReader inall = null;
		try {
			HttpClient client = getHttpClient();
			HttpGet requestall = new HttpGet();
			requestall.setURI(new URI(urlall));
			HttpResponse responseall = client.execute(requestall);
			inall = new BufferedReader(new InputStreamReader(responseall.getEntity()
					.getContent()));
			StringBuffer sball = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = inall.readLine()) != null) {
				sball.append(line + NL);
			}
			inall.close();
			String resultall = sball.toString();
			responseall.getEntity().consumeContent();
			return resultall;
		} finally {
			if (inall != null) {
				try {
					inall.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Called by PendingBookings to fetch the upcoming-bookings JSON; same steps as executeHttpGet.
	 */
	public static String executeHttpGeUpcoming(String urlU) throws URISyntaxException,
			ClientProtocolException, IOException {
		BufferedReader inU = null;
		try {
			HttpClient client = getHttpClient();
			HttpGet requestU = new HttpGet();
			requestU.setURI(new URI(urlU));
			HttpResponse responseU = client.execute(requestU);
			inU = new BufferedReader(new InputStreamReader(responseU.getEntity()
					.getContent()));
			StringBuffer sbU = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = inU.readLine()) != null) {
				sbU.append(line + NL);
			}
			inU.close();
			String resultU = sbU.toString();
			responseU.getEntity().consumeContent();
			return resultU;
		} finally {
			if (inU != null) {
				try {
					inU.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Same steps as executeHttpGet.
	 */
	public static String executeHttpGetComplete(String urlC) throws URISyntaxException,
			ClientProtocolException, IOException {
		BufferedReader inC = null;
		try {
			HttpClient client = getHttpClient();
			HttpGet requestC = new HttpGet();
			requestC.setURI(new URI(urlC));
			HttpResponse responseC = client.execute(requestC);
			inC = new BufferedReader(new InputStreamReader(responseC.getEntity()
					.getContent()));
			StringBuffer sbC = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = inC.readLine()) != null) {
				sbC.append(line + NL);
			}
			inC.close();
			String resultC = sbC.toString();
			responseC.getEntity().consumeContent();
			return resultC;
		} finally {
			if (inC != null) {
				try {
					inC.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
