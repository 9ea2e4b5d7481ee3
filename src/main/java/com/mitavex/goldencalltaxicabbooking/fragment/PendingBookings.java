/*
 * Shows the signed-in user's upcoming bookings in a list and lets the user cancel one with a
 * chosen reason. Each onResume starts a getHistoryUpcoming task. It fetches the booking JSON for
 * the stored phone number off the main thread, then turns the data array into list rows back on
 * it. Tapping a row copies its booking number and travel date into fields and opens a reason
 * dialog, whose submit button starts Cancelservice. Cancelservice reads those fields, shows the
 * server's reply in an alert and starts a fresh getHistoryUpcoming so the list reloads.
 */
package com.mitavex.goldencalltaxicabbooking.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class PendingBookings extends Fragment {
    TextView txtview;
    String phone,reason1, traveldate1, bookingno1, phone1;
    private String cancel;
    LinearLayout nobooking;
    static Context mContext;
    static boolean errored = true;
    ListView list;
    String strDate,strTime;
    /**
     * Replaced with a new task on every load, because an AsyncTask instance can execute only once.
     */
    public static getHistoryUpcoming getUpComing;
    static NetworkAvailability networkAvailability;
    static Boolean isInternetPresent = false;
    /**
     * Map keys shared by the row maps and the SimpleAdapter's from-array; they only need to match
     * each other, not the JSON field names.
     */
    static final String NO = "no";
    static final String DATE = "cabtype";
    static final String PLACE = "amount";
    static final String TIME = "time";
    Dialog dialogshed1;
    String names,phones;
    SharedPreferences preferences;
    /**
     * Preferences file that supplies the name and phone read in onCreateView.
     */
    String PREFS_NAME = "com.example.sp.LoginPrefs";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View rootview=inflater.inflate(R.layout.fragment_pending_bookings, container, false);
        txtview=(TextView)rootview.findViewById(R.id.txtLabel);
        list= (ListView)rootview.findViewById(R.id.listviewjson);
        nobooking= (LinearLayout)rootview.findViewById(R.id.nobooking);
        preferences=getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Both values default to an empty string when not stored, so the history query is then
        // sent with an empty MobileNo.
        names = preferences.getString("name", "");
        phones = preferences.getString("phone", "");
        return  rootview;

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
    public void onResume() {
        super.onResume();

        // A newly constructed AsyncTask is always PENDING, so the first branch below is the one
        // that runs, and the list reloads on every resume.
        getUpComing = new getHistoryUpcoming();
        networkAvailability = new NetworkAvailability(getActivity().getApplicationContext());
        isInternetPresent = networkAvailability.isOnline();
        if (isInternetPresent) {
            if (getUpComing.getStatus() == AsyncTask.Status.PENDING) {
                getUpComing.execute();
            } else if (getUpComing.getStatus() == AsyncTask.Status.RUNNING) {
                getUpComing.cancel(true);
                getUpComing.execute();
            } else if (getUpComing.getStatus() == AsyncTask.Status.FINISHED) {
                getUpComing.cancel(true);
                getUpComing.execute();
            }
        } else {

            Toast.makeText(getActivity(), "No internet access",Toast.LENGTH_SHORT).show();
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

    public void myFunction (){}
    public class getHistoryUpcoming extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            String responseHu = null;
            // The query is built from the phone string without encoding; spaces are swapped for
            // %20 next because java.net.URI rejects a raw space with URISyntaxException.
            String urlHu = Webservice.URL + "/getHistory?MobileNo="+phones+"&Status=Upcoming";
            urlHu = urlHu.replaceAll(" ", "%20");
            Log.d("response", urlHu);

            try {
                // Blocks until the body arrives or the 30-second client timeout fires.
                responseHu = CustomHTTPClient.executeHttpGeUpcoming(urlHu);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseHu;
        }


        @Override
        protected void onPostExecute(String resultHu) {
            // After the fragment is detached getActivity() returns null, and building adapters or
            // toasts from it would fail.
            if (getActivity() == null) {
                return; // the user has left this screen
            }
            // Clears old rows first, so a failed parse or a "Failed" reply leaves an empty list
            // rather than stale bookings.
            list.setAdapter(null);
            Log.d("response", "" + resultHu);
            JSONObject jsonResponse = null;
            if (resultHu != null) {
                // Matches "Failed" anywhere in the body, before any JSON parsing.
                if (resultHu.contains("Failed")) {
                    nobooking.setVisibility(View.VISIBLE);

                } else {

                    try {
                        // trim() drops the line separator that CustomHTTPClient appends after
                        // every line.
                        jsonResponse = new JSONObject(resultHu.trim());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        ArrayList<HashMap<String, String>> bookingList = new ArrayList<>();
                        // getString and getJSONArray throw when "Success" or "data" is missing,
                        // which skips the whole list via the catch below; an empty data array just
                        // leaves the list empty.
                        String statusu = jsonResponse.getString("Success");
                        Log.d("success",""+statusu);
                        JSONArray bookingsHu = jsonResponse.getJSONArray("data");
                        Log.d("len", "" + bookingsHu.length());
                        for (int i = 0; i < bookingsHu.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            JSONObject booking = bookingsHu.getJSONObject(i);
                            // optString yields "" for an absent field, so a booking with missing
                            // fields still gets a row.
                            final String traveldate = booking.optString("TRAVEL_DT");
                            String pickupplace = booking.optString("PICKUP_PLACE");
                            String traveltime = booking.optString("TRAVEL_TIME");
                            final String bookingno = booking.optString("BOOKING_NO");
                            map.put(DATE, traveldate);
                            map.put(PLACE, pickupplace);
                            map.put(TIME, traveltime);
                            map.put(NO, bookingno);
                            bookingList.add(map);
                            Log.d("koooi", DATE);
                            // The adapter and click listener are rebuilt on each pass over the
                            // same growing bookingList. For 3 bookings the adapter is set 3 times,
                            // and the last one shows all 3 rows.
                            ListAdapter adapter = new SimpleAdapter(getActivity(), bookingList,
                                    R.layout.list_pending,
                                    new String[]{DATE,PLACE,TIME,NO}, new int[]{R.id.dates,R.id.location,R.id.time11,R.id.status11});

                            list.setAdapter(adapter);
                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                    // Returns the same HashMap that was added to bookingList for
                                    // that row.
                                    HashMap<String, String> map = (HashMap<String, String>) list.getItemAtPosition(position);
                                    // These fields carry the selection to Cancelservice, which
                                    // reads them on its background thread.
                                    traveldate1 = map.get(DATE);
                                    bookingno1=map.get(NO);
                                    phone1=map.get(phone);
                                    final Dialog dialog5 = new Dialog(getActivity());
                                    dialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog5.setContentView(R.layout.radio_buttons);
                                    dialog5.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                                    dialog5.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    final RadioGroup rgOpinion = (RadioGroup) dialog5.findViewById(R.id.rgOpinion);
                                    Button btnSubmit = (Button) dialog5.findViewById(R.id.btnSubmit);
                                    final Button close=(Button)dialog5.findViewById(R.id.btnclose);
                                    btnSubmit.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            // Expects one option to be checked. The checked
                                            // button's label text becomes the cancellation reason.
                                            RadioButton selectRadio = (RadioButton) dialog5.findViewById(rgOpinion.getCheckedRadioButtonId());
                                            String opinion = selectRadio.getText().toString();
                                            reason1=opinion;

                                            // Starts a new task per submit; the dialog is closed
                                            // right away, without waiting for the reply.
                                            Cancelservice task = new Cancelservice();
                                            task.execute();
                                            dialog5.cancel();



                                        }
                                    });
                                    close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog5.cancel();
                                        }
                                    });

                                    dialog5.show();

                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            } else {
                // A null body means the request threw in doInBackground.
                Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(resultHu);
        }
    }

    public class Cancelservice extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            // Uses bookingno1, traveldate1 and reason1 as last set by the row click and submit
            // handlers, plus the stored phone. The returned string becomes the alert message.
            cancel= Webservice.cancelBooking(getActivity(), bookingno1, traveldate1, phones, reason1, "web method");

            System.out.print("Cancel values---->" +bookingno1+"---"+traveldate1+"--"+phone+ "--"+reason1);
            return  cancel;
        }
        @Override
        protected void onPreExecute()
        {
        }
        @Override
        protected void onPostExecute(String result){
            if (getActivity() == null) {
                return; // the user has left this screen
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(result);
            // Not cancelable, so the user has to press the button to dismiss the reply.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    R.string.alert_button,
                    new DialogInterface.OnClickListener() {
                        // AlertDialog dismisses itself when a button is clicked, so nothing more
                        // is needed here.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }
            );
            builder.create();
            builder.show();
            // Clears the rows and reloads with the same steps as onResume, so a cancelled booking
            // drops off the list once the server reflects it.
            list.setAdapter(null);
            getUpComing = new getHistoryUpcoming();
            networkAvailability = new NetworkAvailability(getActivity().getApplicationContext());
            isInternetPresent = networkAvailability.isOnline();
            if (isInternetPresent) {
                if (getUpComing.getStatus() == AsyncTask.Status.PENDING) {
                    getUpComing.execute();
                } else if (getUpComing.getStatus() == AsyncTask.Status.RUNNING) {
                    getUpComing.cancel(true);
                    getUpComing.execute();
                } else if (getUpComing.getStatus() == AsyncTask.Status.FINISHED) {
                    getUpComing.cancel(true);
                    getUpComing.execute();
                }
            } else {

                Toast.makeText(getActivity(), "No internet access",Toast.LENGTH_SHORT).show();
            }

        }
    }
}
