/*
 * Loads the signed-in user's completed bookings and lists them each time the fragment resumes.
 * onCreateView reads the phone number from the login preferences. onResume checks connectivity and
 * starts a getHistoryComplete task, which shows a progress dialog, fetches the history with
 * Status=Complete on a worker thread and then, on the UI thread, shows the no-booking view or
 * fills bookingList for a SimpleAdapter. The task depends on fields that onCreateView sets, so the
 * view must exist before it runs.
 */
package com.mitavex.goldencalltaxicabbooking.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavex.goldencalltaxicabbooking.R;
import com.mitavex.goldencalltaxicabbooking.network.CustomHTTPClient;
import com.mitavex.goldencalltaxicabbooking.network.NetworkAvailability;
import com.mitavex.goldencalltaxicabbooking.network.Webservice;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedBookings extends Fragment{
	
	SharedPreferences preferences;
	String PREFS_NAME = "com.example.sp.LoginPrefs";
	String names;
	String phones;
	NetworkAvailability networkAvailability;
	
	getHistoryComplete getComplete;
	Dialog dialogshed1;
	ListView list;
	TextView txtview;
	LinearLayout nobooking;
	
	
	/**
	 * Keys shared by row building and the adapter's from-array; their strings differ from the
	 * constant names.
	 */
	static final String PLACE = "amount";
	static final String DATE = "cabtype";
	static final String TIME = "time";

	/**
	 * Holds the booking number in each row map; it is not in the adapter's from-array, so it is
	 * stored but not displayed.
	 */
	static final String NO = "no"; 
	String strDate;
	String strTime;
	
	/**
	 * Shared by every adapter set in onPostExecute; it is cleared before each refill.
	 */
	final ArrayList<HashMap<String, String>> bookingList = new ArrayList<HashMap<String, String>>();
	Boolean isInternetPresent = false;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_completed_bookings,
				container, false);
		
		txtview = (TextView) rootview.findViewById(R.id.txtLabel);
		list = (ListView) rootview.findViewById(R.id.listviewjson);
		nobooking = (LinearLayout) rootview.findViewById(R.id.nobooking);
		
		// The task reads phones when it builds the request URL.
		preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		names = preferences.getString("name", "");
		phones = preferences.getString("phone", "");
		
		return rootview;
		
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
 
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
 
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
       
        // A new task is built on each resume because an AsyncTask runs once; it is PENDING here,
        // so the first branch executes it.
        getComplete = new getHistoryComplete();
        networkAvailability = new NetworkAvailability(getActivity().getApplicationContext());
		isInternetPresent = networkAvailability.isOnline();
		if (isInternetPresent) {
			if (getComplete.getStatus() == AsyncTask.Status.PENDING) {
				getComplete.execute();
			} else if (getComplete.getStatus() == AsyncTask.Status.RUNNING) {
				getComplete.cancel(true);
			} else if (getComplete.getStatus() == AsyncTask.Status.FINISHED) {
				getComplete.cancel(true);
				getComplete.execute();
			}
		} else {
			Toast.makeText(getActivity(), "No internet access",
					Toast.LENGTH_LONG).show();
		}
		
    }
    class getHistoryComplete extends AsyncTask<String, String, String>{
    	@Override
		protected void onPreExecute() {
			// Blocks touches outside, so it stays up until onPostExecute.
			dialogshed1 = new Dialog(getActivity());
			// requestFeature must precede setContentView.
			dialogshed1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialogshed1.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			dialogshed1.setContentView(R.layout.custom_progressdialog);
			dialogshed1.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialogshed1.setCanceledOnTouchOutside(false);
			dialogshed1.show();
		}

		@Override
		protected String doInBackground(
				String... params) {
			String responseHc = null;
			// Runs once; isCancelled only ends it early.
			for (int i = 0; i < 1; i++) {
				String urlHc = Webservice.URL + "/getHistory?" + "MobileNo="
						+ phones + "&Status=Complete";
				// Only spaces become %20; other characters pass through unchanged.
				urlHc = urlHc.replaceAll(" ", "%20");
				Log.d("response", urlHc);
				try {
					// A caught exception leaves responseHc null, which leads to the "Try again"
					// toast.
					responseHc = CustomHTTPClient
							.executeHttpGetComplete(urlHc);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				if (isCancelled()) {
					break;
				}
			}
			return responseHc;
		}
		@Override
		protected void onPostExecute(
				String resultHc) {
			
			// Dismissed first so that the dialog closes even when the activity is gone.
			dialogshed1.dismiss();
			if (getActivity() == null) {
				return; // the user has left this screen
			}
			Log.d("response", "" + resultHc);
			if (resultHc != null) {
				// Any "Failed" substring marks no completed bookings, and the flag is stored under
				// "Complete".
				if (resultHc.contains("Failed")) {
					
					nobooking.setVisibility(View.VISIBLE);
					SharedPreferences.Editor editor = preferences.edit();
				
					editor.putString("Complete", "Failed");
					editor.commit();
					
				} else {
					JSONObject readerHc = null;
					try {
						// Bad JSON returns early, leaving earlier rows on screen.
						readerHc = new JSONObject(resultHc.trim());
					} catch (JSONException e1) {
						e1.printStackTrace();
						return;
					}
					try {
						// A missing "Success" or "data" throws before the clear, so the old rows
						// remain.
						String statusc = readerHc.getString("Success");
						Log.d("success", "" +statusc);
						JSONArray bookingsHc = readerHc.getJSONArray("data");

						Log.d("len", "" + bookingsHc.length());

						// Without this clear, each resume would append the same bookings again.
						bookingList.clear();
						for (int i = 0; i < bookingsHc.length(); i++) {
							HashMap<String, String> maps = new HashMap<String, String>();
							JSONObject booking = bookingsHc.getJSONObject(i);
							String traveldate = booking.optString("TRAVEL_DT");

							String pickupplace = booking.optString("PICKUP_PLACE");
							String traveltime = booking.optString("TRAVEL_TIME");
							// optString yields an empty string for an absent field instead of
							// throwing.
							String bookingno = booking.optString("BOOKING_NO");

							maps.put(DATE, traveldate);
							maps.put(PLACE,pickupplace);
							maps.put(TIME,traveltime);
							maps.put(NO, bookingno);
							
							bookingList.add(maps);
							Log.d("koooi", DATE);
							// Three from-keys map by position to date, place and time1. The
							// adapter is reset after every row, so the final pass shows all rows;
							// empty data sets none.
							ListAdapter adapter = new SimpleAdapter(getActivity(),
									bookingList,
									R.layout.list_v, new String[] { DATE,PLACE,TIME },
									new int[] { R.id.date,R.id.place,R.id.time1}

									);
							list.setAdapter(adapter);
						
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(resultHc);
			
		}

    }

}
