/*
 * Loads the signed-in user's full booking history and shows it in a list each time the fragment
 * resumes. onCreateView reads the phone number saved in the login preferences. onResume checks
 * connectivity and starts a getHistoryAll task, which shows a progress dialog, fetches the history
 * over HTTP on a worker thread and then, on the UI thread, either shows the no-booking view or
 * parses the JSON rows into bookingList for a SimpleAdapter. The task reads fields that
 * onCreateView sets (phones, preferences and the views), so the view must be created before the
 * task runs.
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

public class AllRidesFragment extends Fragment {
	
	/**
	 * Set in onCreateView; the task also uses it to record a failed lookup.
	 */
	SharedPreferences preferences;
	String PREFS_NAME = "com.example.sp.LoginPrefs";
	String names;
	String phones;
	NetworkAvailability networkAvailability;
	
	getHistoryAll getAllBooking;
	Dialog dialogshed1;
	ListView list;
	TextView txtview;
	LinearLayout nobooking;
	
	/**
	 * Row-map keys used both when each row is built and in the adapter's from-array; the key
	 * strings differ from the constant names, so rows must be written and read through these
	 * constants.
	 */
	static final String PLACE = "amount";
	static final String DATE = "cabtype";
	static final String TIME = "time";
	static final String STATUS = "status";
	String strDate;
	String strTime;
	
	/**
	 * Shared by every adapter built in onPostExecute; it is cleared and refilled on each parsed
	 * response.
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
		View rootview = inflater.inflate(R.layout.fragment_all_rides,
				container, false);
		
		txtview = (TextView) rootview.findViewById(R.id.txtLabel);
		list = (ListView) rootview.findViewById(R.id.listviewjson);
		nobooking = (LinearLayout) rootview.findViewById(R.id.nobooking);
		
		// Needs an attached activity, which onCreateView always has.
		preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		names = preferences.getString("name", "");
		phones = preferences.getString("phone", "");
		return rootview;
		
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this instance, and so bookingList, across configuration changes instead of
		// recreating the fragment.
		setRetainInstance(true);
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
    public void onResume() {
        super.onResume();
        // An AsyncTask can execute only once, so a fresh task is built on every resume; its status
        // here is PENDING, and the first branch starts it.
        getAllBooking = new getHistoryAll();

        networkAvailability = new NetworkAvailability(getActivity().getApplicationContext());
		isInternetPresent = networkAvailability.isOnline();
		if (isInternetPresent) {
			if (getAllBooking.getStatus() == AsyncTask.Status.PENDING) {
				getAllBooking.execute();
			} else if (getAllBooking.getStatus() == AsyncTask.Status.RUNNING) {
				getAllBooking.cancel(true);
			} else if (getAllBooking.getStatus() == AsyncTask.Status.FINISHED) {
				getAllBooking.cancel(true);
				getAllBooking.execute();
			}
		} else {
			Toast.makeText(getActivity(), "No internet access",
					Toast.LENGTH_LONG).show();
		}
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
    
    //newInstance constructor for creating fragment with arguments
    public static AllRidesFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("", page);
        AllRidesFragment fragment = new AllRidesFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
    class getHistoryAll extends AsyncTask<String, String, String>{
    	@Override
    	protected void onPreExecute() {
    		dialogshed1 = new Dialog(getActivity());
    		// requestFeature has to come before setContentView, or the window rejects it.
    		dialogshed1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    		dialogshed1.getWindow().setFlags(
    				WindowManager.LayoutParams.FLAG_FULLSCREEN,
    				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    		dialogshed1.setContentView(R.layout.custom_progressdialog);
    		dialogshed1.getWindow().setBackgroundDrawable(
    				new ColorDrawable(Color.TRANSPARENT));
    		// Touching outside does not close the dialog, so it stays up until onPostExecute
    		// dismisses it.
    		dialogshed1.setCanceledOnTouchOutside(false);
    		dialogshed1.show();
    	}

		@Override
		protected String doInBackground(
				String... params) {
			String responseHa = null;
			// The loop body runs once; the cancellation check only ends it early.
			for (int i = 0; i < 1; i++) {
				String urlHa = Webservice.URL + "/getHistory?" + "MobileNo="
						+ phones + "&Status=All";
				// Only spaces are encoded: a phone of "98 76" becomes "MobileNo=98%2076".
				urlHa = urlHa.replaceAll(" ", "%20");
				Log.d("response", urlHa);
				try {
					// If one of the caught exceptions is thrown, responseHa stays null, and
					// onPostExecute shows "Try Again".
					responseHa = CustomHTTPClient.executeHttpGetAll(urlHa);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (isCancelled()) {
					break;
				}
			}
			return responseHa;
		}
		@Override
		protected void onPostExecute(
				String resultHa) {
			// Dismissed before the activity check, so the dialog also closes when the user has
			// left.
			dialogshed1.dismiss();
			if (getActivity() == null) {
				return; // the user has left this screen
			}
			Log.d("response", "" + resultHa);
			if (resultHa != null) {
				// A response with "Failed" anywhere in it is treated as no bookings, and the flag
				// is saved under "key"; commit writes it synchronously.
				if (resultHa.contains("Failed")) {
					
					nobooking.setVisibility(View.VISIBLE);
					SharedPreferences.Editor editor = preferences.edit();
				
					editor.putString("key", "Failed");
					editor.commit();
					
				} else {
					JSONObject readerHa = null;
					try {
						// An unparsable body returns quietly and leaves the list as it was.
						readerHa = new JSONObject(resultHa.trim());
					} catch (JSONException e1) {
						e1.printStackTrace();
						return;
					}
					try {
						// A missing "Success" or "data" throws before bookingList is cleared, so
						// the old rows stay shown.
						String status = readerHa.getString("Success");
						Log.d("success", "" +status);
						JSONArray bookingsHa = readerHa.getJSONArray("data");

						Log.d("len", "" + bookingsHa.length());

						// Cleared before refilling so that repeated resumes do not duplicate rows.
						bookingList.clear();
						for (int i = 0; i < bookingsHa.length(); i++) {
							HashMap<String, String> maps = new HashMap<String, String>();
							JSONObject booking = bookingsHa.getJSONObject(i);
							// optString gives an empty string for a missing field, so the row is
							// still added.
							String traveldate = booking.optString("TRAVEL_DT");

							String pickupplace = booking.optString("PICKUP_PLACE");
							String traveltime = booking.optString("TRAVEL_TIME");
							String status1 = booking.optString("STATUS");


							maps.put(DATE, traveldate);
							maps.put(PLACE,pickupplace);
							maps.put(TIME,traveltime);
							maps.put(STATUS,status1);
							
							bookingList.add(maps);
							
							// From-keys and view ids pair by position (DATE to date, PLACE to
							// place, TIME to time1, STATUS to status1). A new adapter over the
							// whole list is set after each row, so after the last pass the list
							// shows every row; an empty "data" array sets no adapter.
							ListAdapter adapter = new SimpleAdapter(getActivity(),
									bookingList,
									R.layout.list_v, new String[] { DATE,PLACE,TIME,STATUS },
									new int[] { R.id.date,R.id.place,R.id.time1,R.id.status1}


									);
							list.setAdapter(adapter);
						
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(resultHa);
			
		}

    }

}
