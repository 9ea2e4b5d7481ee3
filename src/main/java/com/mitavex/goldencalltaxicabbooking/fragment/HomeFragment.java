/*
 * Drives the taxi home screen: a map whose centre sets the pickup point, three vehicle-type tiles,
 * and "now" and "later" booking dialogs. Location comes from a GoogleApiClient connected in
 * onStart, or from LocationManager when no fused fix exists. stupMap centres the camera and
 * installs a camera listener that restarts a timer on every move. Two seconds after the camera
 * settles, MyTimerTask reverse-geocodes the centre with GetLocationAsync, whose result starts
 * NearestVacatantVehicle for markers and GetNearestVehicleTime for per-type times, while
 * GetRateByVehicleType fills the shared tariff. The booking dialogs copy the shown address, marker
 * coordinates and form values into static b-prefixed fields, which finalbooking sends through
 * Webservice.finalBooking.
 */
package com.mitavex.goldencalltaxicabbooking.fragment;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mitavex.goldencalltaxicabbooking.R;
import com.mitavex.goldencalltaxicabbooking.font.TypefaceUtil;
import com.mitavex.goldencalltaxicabbooking.network.CustomHTTPClient;
import com.mitavex.goldencalltaxicabbooking.network.GData;
import com.mitavex.goldencalltaxicabbooking.network.Webservice;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is both the platform and the Play services location listener. The single
 * onLocationChanged method satisfies both interfaces, so fused fixes and LocationManager updates
 * follow the same path.
 */
public class HomeFragment extends Fragment implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

	private GoogleMap googleMap;
	/**
	 * Text forms of the last fused-location latitude and longitude, written only in stupMap's
	 * fused branch. Being static, they are shared by every instance and can be read from other
	 * classes.
	 */
	public static String ShopLat, ShopLong, ShopPlaceId;
	private LatLng center;
	private Button now, later;
	/**
	 * Pickup text captured when a booking is started or confirmed. The same text is tested for the
	 * "Getting" placeholder that GetLocationAsync shows while it runs.
	 */
	private static String gettinglocS;
	private Handler handler;
	Dialog dialogshed1;
	private TextView addressText;
	/**
	 * Static handles to the latest task of each kind. Each click or callback replaces its handle
	 * with a new task, because an AsyncTask instance can be executed only once.
	 */
	public static GetLocationAsync getaddresstask;
	public static finalbooking insertBooking;
	public static NearestVacatantVehicle getNearestVehicle;
	public static GetNearestVehicleTime getNearestVehicleTime;
	private Geocoder geocoder;
	private List<Address> addresses;
	private String finalS;
	MapView mMapView;
	private LinearLayout markerLayout;
	private ImageView imgMyLocation;
	static boolean errored = true;
	LinearLayout drawerll;
	TextView kmhatchback, txthatback;
	TextView kmsedan, txtsedan;
	TextView kmsuv, txtsuv;
	private MyTimerTask myTimerTask;
	/**
	 * At most one lookup timer exists at a time: each camera move cancels it and assigns a new
	 * one, and onDestroy cancels it.
	 */
	public static Timer timer;
	LinearLayout laytime,hatchback, sedan, suv,outofservicearea;
	TextView phonenumber, username;
	/**
	 * Booking values shared by both dialogs and finalbooking. They are static, so whatever the
	 * last confirm wrote is what gets sent. bvehicletype also decides the tile colours, the marker
	 * icons, and the type passed to the vacant-vehicle and tariff queries.
	 */
	private static String bcustomername, bvehicletype, busercode, bdroppalce, bphoneno, baddress1, baddress2, baddress3,
			baddress4, blandmark, btraveltime, btraveldate, baltno, bpickupplace, bemployeedetails,
			blatitude, blongitude, btraveltype, bnoofvehicles, bbookingtype, bnoofperson;
	public static GetRateByVehicleType getVahicleRate;
	/**
	 * MINAMT of the last tariff entry received. It is shown in the "now" dialog and sent with
	 * every booking, and it stays null until the first tariff response arrives.
	 */
	private static String vehicleRate;

	ImageButton imgsedan, imghatchback, imgsuv;
	View v1,v2;
	DrawerLayout mDrawerLayout;
	private LocationRequest mLocationRequest;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
	/**
	 * One-element array; index 0, fine location, is the permission checked before the my-location
	 * layer is enabled.
	 */
	String[] mPermission= { Manifest.permission.ACCESS_FINE_LOCATION};
	/**
	 * Request code that routes the permission answer back to the REQUEST_CODE_LOCATION case of
	 * onRequestPermissionsResult.
	 */
	final int REQUEST_CODE_LOCATION=2;
	private GoogleApiClient mGoogleApiClient;
	boolean requestingLocationUpdate=true;
	boolean mUpdatesRequested = false;
FragmentManager		fragmentManager;
	FragmentTransaction ft;
	LatLng latLng3;
	private Location mLastLocation1;
	/**
	 * curlatlng holds the latest device position. addressLatlng holds the first geocoder match
	 * from the address search and is null when nothing matched.
	 */
	LatLng curlatlng,addressLatlng;
	SharedPreferences preferences;
	String names, phones;
	/**
	 * Name of the private preferences file that stores the saved name and phone.
	 */
	String PREFS_NAME="com.example.sp.LoginPrefs";
	/**
	 * Day chosen in the "later" dialog. It is reset to null each time that dialog opens, so a
	 * confirm without a chosen day is refused.
	 */
	String dateClicled_later="", timeClicked="";
	String strDate, strTime;
	/**
	 * latitudeV and longitudeV are the camera centre from the last timer run and feed the
	 * vacant-vehicle and time queries. markerlatitude and markerlongitude are the coordinates of
	 * the geocoded address and go into the booking.
	 */
	String latitudeV, longitudeV, markerlatitude, markerlongitude;
	String vehicleidJ, vehicletypeJ, vacantplaceJ, latJ, lonJ;
	/**
	 * Title and snippet of the last tapped vehicle marker, which hold the vehicle type and id set
	 * in NearestVacatantVehicle.
	 */
	String titleMclick, snippetMclick;
	int flag=0;
	String mTitle = "";
	double[] kilometer = new double[100];
	/**
	 * TIME values from the approximate-time response, stored by array position. Entries 0, 1 and 2
	 * are shown on the hatchback, sedan and SUV tiles.
	 */
	String[] Times = new String[100];

	/**
	 * Inflates the layout, looks up the views, wires every click listener, builds the location
	 * client when Play services is present, and points the camera at a fixed start position. Later
	 * work starts from onStart and the map callbacks, not from here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		TypefaceUtil.overrideFont(getActivity().getApplicationContext(), "SERIF", "fonts/caudex_regular.ttf"); // font from assets
		mMapView = (MapView) rootView.findViewById(R.id.mapView);
		// MapView must be given its host's lifecycle calls. onCreate and onResume are forwarded
		// here before the map is used at the end of this method.
		mMapView.onCreate(savedInstanceState);
		laytime=(LinearLayout)rootView.findViewById(R.id.laytime);


		mMapView.onResume();
		try {
			// Prepares the map factory classes such as CameraUpdateFactory; a failure is only
			// printed.
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}


		hatchback = (LinearLayout) rootView.findViewById(R.id.layhatchback);
		outofservicearea=(LinearLayout)rootView.findViewById(R.id.layoutofservicearea);
		v1=rootView.findViewById(R.id.view1);
		v2=rootView.findViewById(R.id.view2);
		// Hatchback is the default choice, so the tile colours, the first tariff fetch and the
		// booking type all start with it.
		bvehicletype ="HATCH BACK";
		kmhatchback = (TextView) rootView.findViewById(R.id.txtkmhatchback);
		kmsedan = (TextView) rootView.findViewById(R.id.txtkmsedan);
		kmsuv = (TextView) rootView.findViewById(R.id.txtkmsuv);
		txthatback = (TextView) rootView.findViewById(R.id.txthatchback);
		txtsedan = (TextView) rootView.findViewById(R.id.txtsedan);
		txtsuv = (TextView) rootView.findViewById(R.id.txtsuv);


		imghatchback = (ImageButton) rootView.findViewById(R.id.imghatchback);
		imgsedan = (ImageButton) rootView.findViewById(R.id.imgsedan);
		imgsuv = (ImageButton) rootView.findViewById(R.id.imgsuv);

		hatchback = (LinearLayout) rootView.findViewById(R.id.layhatchback);
		sedan = (LinearLayout) rootView.findViewById(R.id.laysedan);
		suv = (LinearLayout) rootView.findViewById(R.id.laysuv);


		// colorlistener reads the three tile layouts and six text views, so it runs only after all
		// of them have been looked up.
		colorlistener(bvehicletype);
		// The saved name and phone prefill the booking dialogs and default to "" when never saved.
		preferences=getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		names=preferences.getString("name", "");
		phones=preferences.getString("phone","");
		this.markerLayout = (LinearLayout) rootView.findViewById(R.id.locationMarker);

		this.now = (Button) rootView.findViewById(R.id.now);
		this.later = (Button) rootView.findViewById(R.id.later);


		// "Now" books a ride for ten minutes from now at the address shown, after a confirmation
		// dialog that shows the rate and the saved name and phone.
		this.now.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				//get Location Text From TextView
				gettinglocS = HomeFragment.this.addressText.getText().toString();
				// While GetLocationAsync runs, the address text holds " Getting location ", so
				// this refuses to book before an address exists.
				if (gettinglocS.contains("Getting")) {
					Toast.makeText(getActivity(), "Please wait for getting Location", Toast.LENGTH_SHORT).show();
				}

				else{
					//Getting current time for booking
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
					SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");

					Calendar c = Calendar.getInstance();
					// Both strings come from one Calendar, so date and time stay consistent: at
					// 23:55 the time becomes 00:05 and the date moves to the next day.
					c.add(Calendar.MINUTE, +10);
					strDate = dateFormat.format(c.getTime()); //To show current time after adding 10min
					strTime=timeFormat.format(c.getTime());

					final Dialog dialog5 = new Dialog(getActivity());
					dialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog5.setContentView(R.layout.alert_box);


					TextView AVacant = (TextView) dialog5.findViewById(R.id.vacant);
					TextView ARate = (TextView) dialog5.findViewById(R.id.ins_traveltype);
					// Shows vehicleRate, which stays null until a tariff response has arrived.
					ARate.setText(vehicleRate);
					AVacant.setText(gettinglocS);
					EditText AUsername = (EditText) dialog5.findViewById(R.id.edtname);
					AUsername.setText(names);
					EditText AUmobileno = (EditText) dialog5.findViewById(R.id.edtphn);
					AUmobileno.setText(phones);

					TextView cancelbtn=(TextView)dialog5.findViewById(R.id.cancel);
					TextView confirmbtn=(TextView)dialog5.findViewById(R.id.confirm);

					cancelbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {

							dialog5.dismiss();
						}
					});
					confirmbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog5.dismiss();
							// Fixed placeholder values fill the fields this form does not collect.
							// Only name, phone, address, date, time, type, coordinates and rate
							// vary between bookings.
							busercode= " ";
							bphoneno= phones;
							baltno= "000";
							bcustomername= names;
							baddress1= " ";
							baddress2=  " ";
							baddress3=  " ";
							baddress4=  " ";
							blandmark= HomeFragment.this.addressText.getText().toString();
							btraveldate= strDate;
							btraveltime= strTime; /*to get current time from app to make booking start*/
							bpickupplace= gettinglocS;
							bdroppalce= "App Booking";
							btraveltype= "Only Drop";
							bnoofvehicles= "1";
							bbookingtype= "App Booking";
							bnoofperson= "4";
							bemployeedetails= "App Booking";
							// These come from GetLocationAsync's geocoded address, so they are set
							// only after the first address lookup has finished.
							blatitude =markerlatitude.toString();
							blongitude = markerlongitude.toString();
							// checkServer opens a connection with a 5000 ms timeout on the calling
							// thread, so confirming can wait up to that long before the booking
							// task starts.
							if(checkInternet()){

								int a=checkServer();
								if(a==1){
									insertBooking =new finalbooking();
									insertBooking.execute();}
								else
								{
									Toast.makeText(getActivity(), "Server is busy", Toast.LENGTH_SHORT).show();
								}}
							else{
								Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
							}
						}
					});

					dialog5.show();

				}
			}
		});
		// "Later" lets the user pick today or tomorrow and a time, then books with the same fixed
		// field values as "now".
		this.later.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//getting Date from Calendar
				Calendar calendar = Calendar.getInstance();
				Date today= calendar.getTime();
				// Adding to DAY_OF_YEAR rolls over month and year ends, so tomorrow is always the
				// next calendar day.
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				Date tomorrow = calendar.getTime();
				DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
				final String todayAsString = dateFormat.format(today);
				final String tomorrowAsString = dateFormat.format(tomorrow);

				//Popup dialog box for later..................
				final Dialog dialogShed = new Dialog(HomeFragment.this.getActivity());
				dialogShed.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialogShed.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				dialogShed.setContentView(R.layout.later_box);
				dialogShed.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialogShed.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationOutUpInUp;

				dialogShed.show();

				//goto booking and date+time selction completed

				final TimePicker timePicker = (TimePicker) dialogShed.findViewById(R.id.timePicker);
				final TextView todaytext = (TextView) dialogShed.findViewById(R.id.todaydate);
				final TextView twomarrowtext = (TextView) dialogShed.findViewById(R.id.towmarrowdate);
				final EditText nameA= (EditText) dialogShed.findViewById(R.id.edtnameAlert);
				final EditText phoneA= (EditText) dialogShed.findViewById(R.id.edtphnAlert);
				final LinearLayout layoutB1 = (LinearLayout) dialogShed.findViewById(R.id.buttonLayout1);
				final LinearLayout layoutB2 = (LinearLayout) dialogShed.findViewById(R.id.buttonLayout2);
				nameA.setText(names);
				phoneA.setText(phones);
				todaytext.setText(todayAsString);
				twomarrowtext.setText(tomorrowAsString);
				// Nothing is selected when the dialog opens; the positive button checks for this
				// null.
				dateClicled_later=null;


				// The two day buttons act as a toggle. Each highlights itself, resets the other,
				// and stores its own date string.
				layoutB1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View pView) {
						layoutB1.setBackgroundResource(R.drawable.date_clicked);
						layoutB2.setBackgroundResource(R.drawable.date_button);
						dateClicled_later = todayAsString;
					}
				});
				layoutB2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View pView) {
						layoutB1.setBackgroundResource(R.drawable.date_button);
						layoutB2.setBackgroundResource(R.drawable.date_clicked);
						dateClicled_later = tomorrowAsString;
					}
				});
				dialogShed.findViewById(R.id.positive_button).setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View pView) {
						NumberFormat f = new DecimalFormat("00");
						// The minutes are padded but the hour is not: 9 and 5 give "9:05", while
						// the "now" path's HH:mm would give "09:05".
						timeClicked = timePicker.getCurrentHour() + ":" + f.format(timePicker.getCurrentMinute());
						// The checks run in order: first a day must be chosen, then an address
						// must have arrived, and only then are the booking fields written.
						if(dateClicled_later==null){
							Toast.makeText(getActivity(), "Select a date", Toast.LENGTH_SHORT).show();
						}
						else if(HomeFragment.this.addressText.getText().toString().contains("Getting")){
							Toast.makeText(getActivity(), "Please wait for getting Location", Toast.LENGTH_SHORT).show();
						}
						else{
							// The address is read again at confirm time, so the booking uses the
							// text shown when the button was pressed.
							gettinglocS = HomeFragment.this.addressText.getText().toString();

							busercode= " ";
							bphoneno= phones;
							baltno= "000";
							bcustomername= names;
							baddress1= " ";
							baddress2=  " ";
							baddress3=  " ";
							baddress4=  " ";
							blandmark= HomeFragment.this.addressText.getText().toString();
							btraveldate= dateClicled_later;
							btraveltime=  timeClicked;
							bpickupplace= gettinglocS;
							bdroppalce= "App Booking";

							btraveltype= "Only Drop";
							bnoofvehicles= "1";
							bbookingtype= "App Booking";
							bnoofperson= "4";
							bemployeedetails= "App Booking";

							blatitude =markerlatitude.toString();
							blongitude = markerlongitude.toString();
							dialogShed.dismiss();
							if(checkInternet()){

								int a=checkServer();
								if(a==1){
									insertBooking =new finalbooking();
									insertBooking.execute();}
								else
								{
									Toast.makeText(getActivity(), "Server is busy", Toast.LENGTH_SHORT).show();
								}}
							else{
								Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
							}
						}



					}
				});
				dialogShed.findViewById(R.id.close_button).setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View pView) {
						dialogShed.dismiss();
					}
				});
			}

		});
		imgMyLocation = (ImageView) rootView.findViewById(R.id.current);
		// Tapping a type's icon or tile selects that type, recolours the tiles, and reloads
		// markers and tariff for it. The six handlers for the three types are identical except for
		// the type string.
		imghatchback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bvehicletype ="HATCH BACK";
				colorlistener(bvehicletype);
				if(checkInternet()){

					int a=checkServer();
					if(a==1){

						getNearestVehicle = new NearestVacatantVehicle();
						// A task created on the line above is always PENDING, so execute runs at
						// once.
						if (getNearestVehicle.getStatus() == Status.PENDING) {
							// The query uses the map centre stored by the last timer run, not the
							// device position. Before the first run, latitudeV and longitudeV are
							// null and are sent as the text "null".
							getNearestVehicle.execute(addressText.getText().toString(),latitudeV,longitudeV,bvehicletype);
						} else if (getNearestVehicle.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}



						// The tariff is reloaded with the markers, so the rate shown and sent with
						// a booking follows the selected type.
						getVahicleRate = new GetRateByVehicleType();
						if (getVahicleRate.getStatus() == Status.PENDING) {
							getVahicleRate.execute(bvehicletype);
						} else if (getVahicleRate.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}
					}
					else
					{
						Toast.makeText(getActivity(), "Server is busy", Toast.LENGTH_SHORT).show();
					}}
				else{
					Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
				}
			}
		});
		hatchback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				bvehicletype ="HATCH BACK";
				colorlistener(bvehicletype);

				if(checkInternet()){

					int a=checkServer();
					if(a==1){

						getNearestVehicle = new NearestVacatantVehicle();
						if (getNearestVehicle.getStatus() == Status.PENDING) {
							getNearestVehicle.execute(addressText.getText().toString(),latitudeV,longitudeV,bvehicletype);
						} else if (getNearestVehicle.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}



						getVahicleRate = new GetRateByVehicleType();
						if (getVahicleRate.getStatus() == Status.PENDING) {
							getVahicleRate.execute(bvehicletype);
						} else if (getVahicleRate.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}
					}
					else
					{
						Toast.makeText(getActivity(), "Server is busy", Toast.LENGTH_SHORT).show();
					}}
				else{
					Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
				}

			}
		});
		sedan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				bvehicletype ="SEDAN";
				colorlistener(bvehicletype);

				if(checkInternet()){

					int a=checkServer();
					if(a==1){

						getNearestVehicle = new NearestVacatantVehicle();
						if (getNearestVehicle.getStatus() == Status.PENDING) {
							getNearestVehicle.execute(addressText.getText().toString(),latitudeV,longitudeV,bvehicletype);
						} else if (getNearestVehicle.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}
						getVahicleRate = new GetRateByVehicleType();
						if (getVahicleRate.getStatus() == Status.PENDING) {
							getVahicleRate.execute(bvehicletype);
						} else if (getVahicleRate.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}
					}
					else
					{
						Toast.makeText(getActivity(), "Server is busy", Toast.LENGTH_SHORT).show();
					}}
				else{
					Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
				}

			}
		});
		imgsedan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bvehicletype ="SEDAN";
				colorlistener(bvehicletype);

				if(checkInternet()){

					int a=checkServer();
					if(a==1){

						getNearestVehicle = new NearestVacatantVehicle();
						if (getNearestVehicle.getStatus() == Status.PENDING) {
							getNearestVehicle.execute(addressText.getText().toString(),latitudeV,longitudeV,bvehicletype);
						} else if (getNearestVehicle.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}
						getVahicleRate = new GetRateByVehicleType();
						if (getVahicleRate.getStatus() == Status.PENDING) {
							getVahicleRate.execute(bvehicletype);
						} else if (getVahicleRate.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}
					}
					else
					{
						Toast.makeText(getActivity(), "Server is busy", Toast.LENGTH_SHORT).show();
					}}
				else{
					Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
				}


			}
		});
		suv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bvehicletype= "SUV";
				colorlistener(bvehicletype);

				if(checkInternet()){

					int a=checkServer();
					if(a==1){

						getNearestVehicle = new NearestVacatantVehicle();
						if (getNearestVehicle.getStatus() == Status.PENDING) {
							getNearestVehicle.execute(addressText.getText().toString(),latitudeV,longitudeV,bvehicletype);
						} else if (getNearestVehicle.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}
						getVahicleRate = new GetRateByVehicleType();
						if (getVahicleRate.getStatus() == Status.PENDING) {
							getVahicleRate.execute(bvehicletype);
						} else if (getVahicleRate.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}
					}
					else
					{
						Toast.makeText(getActivity(), "Server is busy", Toast.LENGTH_SHORT).show();
					}}
				else{
					Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
				}
			}
		});
		imgsuv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bvehicletype= "SUV";
				colorlistener(bvehicletype);
				if(checkInternet()){

					int a=checkServer();
					if(a==1){

						getNearestVehicle = new NearestVacatantVehicle();
						if (getNearestVehicle.getStatus() == Status.PENDING) {
							getNearestVehicle.execute(addressText.getText().toString(),latitudeV,longitudeV,bvehicletype);
						} else if (getNearestVehicle.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}
						getVahicleRate = new GetRateByVehicleType();
						if (getVahicleRate.getStatus() == Status.PENDING) {
							getVahicleRate.execute(bvehicletype);
						} else if (getVahicleRate.getStatus() == Status.RUNNING) {

						} else if (getNearestVehicle.getStatus() == Status.FINISHED) {

						}
					}
					else
					{
						Toast.makeText(getActivity(), "Server is busy", Toast.LENGTH_SHORT).show();
					}}
				else{
					Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
				}


			}
		});
		this.addressText = (TextView) rootView.findViewById(R.id.addressText);
		addressText.setSelected(true);
		// Tapping the address opens a search dialog whose suggestions come from
		// AutoCompleteAdapter. OK geocodes the typed text and flies the camera there, which fires
		// the camera listener and a new address lookup.
		this.addressText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final Dialog dialogShed = new Dialog(HomeFragment.this.getActivity());
				dialogShed.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialogShed.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				dialogShed.setContentView(R.layout.search_address);
				dialogShed.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialogShed.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationOutUpInUp;

				dialogShed.show();

				final AutoCompleteTextView mACTVAddress = (AutoCompleteTextView) dialogShed.findViewById(R.id.autoCompleteTextView1);
				final Button okbutton=(Button)dialogShed.findViewById(R.id.positive_button);
				mACTVAddress.setAdapter(new AutoCompleteAdapter(getActivity()));
				okbutton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {

						String add=mACTVAddress.getText().toString();

						if(checkInternet()){
							if(getLatLngFromAdress(add)!=null) {
								if(addressLatlng!=null) {
									googleMap = mMapView.getMap();
									CameraPosition cameraPosition = new CameraPosition.Builder().target(addressLatlng).zoom(15).build();
									googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
								}
							}
						}
						else{
							Toast.makeText(getActivity().getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
						}
						dialogShed.dismiss();
					}
					// Geocodes up to five matches, keeps the first in addressLatlng and returns
					// "Success". On no match or an IOException it sets addressLatlng to null and
					// returns null, and the camera does not move.
					private String getLatLngFromAdress(String address) {
						String result = null;

						Geocoder coder = new Geocoder(getActivity());
						List<Address> addressList = null;

						try {
							addressList = coder.getFromLocationName(address, 5);

						} catch (IOException e) {
							e.printStackTrace();
						}
						if (addressList == null || addressList.size() == 0) {
							addressLatlng = null;
						}else {
							Address location = addressList.get(0);
							addressLatlng = new LatLng(location.getLatitude(), location.getLongitude());

							result = "Success";
						}
						return result;
					}
				});

			}
		});
		// When Play services is unavailable, an error dialog is shown and no GoogleApiClient is
		// built. In that case onStart connects nothing and stupMap never runs.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getBaseContext());
		if(status!=ConnectionResult.SUCCESS){
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
			dialog.show();

		}else{


			// Create the LocationRequest object
			mLocationRequest = LocationRequest.create()
					.setInterval(GData.UPDATE_INTERVAL_IN_MILLISECONDS)
					.setPriority(LocationRequest.PRIORITY_LOW_POWER)
					.setFastestInterval(GData.FAST_INTERVAL_CEILING_IN_MILLISECONDS);
			mUpdatesRequested = false;

			// checkPlayServices repeats the check; it also finishes the host activity when the
			// error cannot be resolved by the user.
			if (checkPlayServices()) {
				buildGoogleApiClient();

			}
		}

		googleMap = mMapView.getMap();
		// Fixed starting camera target at zoom 15. It is shown until a location fix re-centres the
		// map.
		double latitude = 13.082783;
		double longitude = 80.269310;
		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude,longitude)).zoom(15).build();
		// The my-location layer is enabled here only when fine location is already granted.
		if (ActivityCompat.checkSelfPermission(getContext(), mPermission[0]) == PackageManager.PERMISSION_GRANTED)
			googleMap.setMyLocationEnabled(true);
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		return rootView;
	}

	/**
	 * Percent-encodes one query value as UTF-8. String.valueOf turns null into the text "null",
	 * and spaces become "+", so "HATCH BACK" is sent as "HATCH+BACK". UTF-8 is a required charset,
	 * so the exception branch is not expected to run.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Registers this fragment for connection callbacks and failures on the location API. The
	 * connection only begins when onStart calls connect.
	 */
	private void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	/**
	 * Returns true only when Play services is available. A recoverable error shows the resolution
	 * dialog with request code 1000; any other error shows a toast and finishes the host activity.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Toast.makeText(getActivity(), "This device is not supported.", Toast.LENGTH_LONG).show();
				getActivity().finish();
			}
			return false;
		}
		return true;
	}


	/**
	 * Reports only that an active network is connected or connecting; whether the server can be
	 * reached is left to checkServer.
	 */
	protected boolean checkInternet() {

		// return true if you are connected to internet

		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnectedOrConnecting()) {



			return true;

		}

		return false;

	}


	protected int checkServer(HomeFragment context) {

		// return 1 if you are able to establish a connection




		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null) {

			int netType = netInfo.getType();

			if (netInfo.isAvailable() && netInfo.isConnected()

					&& (netType == cm.TYPE_WIFI || netType == cm.TYPE_MOBILE)) {

				try {

					URL myUrl = new URL(Webservice.URL);

					URLConnection connection = myUrl.openConnection();

					connection.setConnectTimeout(5000);

					connection.connect();

					return 1;

				} catch (IOException e) {

					return 0;

				}

			}

		}

		return 0;

	}
	/**
	 * Reapplies the tile colours for the static bvehicletype, whose value survives a new view, and
	 * connects the location client when one was built.
	 */
	@Override
	public void onStart() {
		super.onStart();
		colorlistener(bvehicletype);
		// Connect the client.
		if (mGoogleApiClient !=null) {
			mGoogleApiClient.connect();
		}
	}




	/**
	 * Re-centres on the last fix when one is known, and binds the my-location button to
	 * getLocationButton each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		addressText.setSelected(true);

		if(latLng3!=null){
			CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng3).zoom(15).build();
			googleMap.setMyLocationEnabled(true);
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
		imgMyLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getLocationButton();
			}
		});
		checkPlayServices();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the address timer and the fallback location updates, which would otherwise call
		// back into this fragment after it has left its activity.
		if (timer != null) {
			timer.cancel();
		}
		((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	/**
	 * Requests fine location when it is missing; the answer arrives in onRequestPermissionsResult
	 * under code 2. With permission granted, it re-centres on latLng3, and does nothing before the
	 * first fix.
	 */
	private void getLocationButton() {

		if (ActivityCompat.checkSelfPermission(getContext(), mPermission[0])
				!= PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(getActivity(), mPermission,
					REQUEST_CODE_LOCATION);
		else {
			if(latLng3!=null){
				CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng3).zoom(15).build();

				googleMap.setMyLocationEnabled(true);
				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		switch (requestCode) {
			// A denial under this code shows nothing, while any other request code shows
			// "Permission Denied".
			case REQUEST_CODE_LOCATION:
				// If the permission is granted, move the camera to the current location
				if (grantResults.length == 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (latLng3 != null) {
						CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng3).zoom(15).build();

						googleMap.setMyLocationEnabled(true);
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					}
				}
				break;
			default:
				Toast.makeText(getContext(), "Permission Denied", Toast.LENGTH_SHORT)
						.show();
				break;
		}
	}

	/**
	 * Returns 1 only when the active network is Wi-Fi or mobile, is available and connected, and a
	 * connection to Webservice.URL opens within 5000 ms. Any other case returns 0, including other
	 * network types and no network at all.
	 */
	private int checkServer() {

		// return 1 if you are able to establish a connection




		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null) {

			int netType = netInfo.getType();

			if (netInfo.isAvailable() && netInfo.isConnected()

					&& (netType == cm.TYPE_WIFI || netType == cm.TYPE_MOBILE)) {

				try {

					URL myUrl = new URL(Webservice.URL);

					URLConnection connection = myUrl.openConnection();

					connection.setConnectTimeout(5000);

					connection.connect();

					return 1;

				} catch (IOException e) {

					return 0;

				}

			}

		}

		return 0;

	}




	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}




	/**
	 * Called once the client connected in onStart is ready. It reads the fused last location and
	 * hands off to stupMap, which centres the map and starts the address lookups.
	 */
	@Override
	public void onConnected(Bundle bundle) {

		mLastLocation1 = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		stupMap();
		if (requestingLocationUpdate) {
			startLocationUpdate();
		}
	}


	private void startLocationUpdate() {

	}

	/**
	 * Starts the stored address task only when it has never run. A task that is running or has
	 * finished is left alone.
	 */
	public void getAddress() {
		if(checkInternet()){
			int a=checkServer();
			if(a==1){
				if (HomeFragment.getaddresstask.getStatus() == Status.PENDING) {
					HomeFragment.getaddresstask.execute();
				}
			}
		}
	}


	/**
	 * Centres the map on the best position available and installs the camera listener that drives
	 * the address lookups. A fused fix is preferred. Otherwise the best enabled LocationManager
	 * provider supplies a last known fix and is subscribed for further updates.
	 */
	private void stupMap() {
		LatLng latLong;
		LocationManager locationManager;
// Get Last Known location from Fused Location

		mLastLocation1 = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		try {
			googleMap.setMyLocationEnabled(true);
			if (mLastLocation1 != null) {
				// Get Latlong from Location
				latLong = new LatLng( mLastLocation1.getLatitude()
						,mLastLocation1.getLongitude());
				curlatlng= new LatLng( mLastLocation1.getLatitude()
						,mLastLocation1.getLongitude());
				// ShopLat and ShopLong are written only on this fused path, not on the
				// LocationManager path.
				ShopLat =  ""+mLastLocation1.getLatitude();
				ShopLong =  ""+mLastLocation1.getLongitude();
				System.out.print("nearest at apiclient");
				// These checks only produce toasts; the location handling goes on either way.
				if(checkInternet()){
					int a=checkServer();
					if(a!=1)
					{
						Toast.makeText(getActivity().getApplicationContext(),"Server is busy",Toast.LENGTH_SHORT).show();
					}}
				else{
					Toast.makeText(getActivity().getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
				}
				// Routes the fix through onLocationChanged, which centres the camera and fetches
				// the tariff only for the first fix.
				onLocationChanged(mLastLocation1);

			} else {

				// 1. Get LocationManager from System Services
				locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

// 2. Define Criteria
				Criteria criteria = new Criteria();

// 3. Get Provider based on Criteria
				String provider = locationManager.getBestProvider(criteria,true);


// 4. Get Last Known Location
				Location location = locationManager.getLastKnownLocation(provider);



				// With no fix at all, the camera stays where it is until the first update arrives.
				latLong = location == null ? googleMap.getCameraPosition().target : new LatLng(location.getLatitude(), location.getLongitude());
				// Show the current location in Google Map
				if (location != null) {
					curlatlng= new LatLng( location.getLatitude()
							,location.getLongitude());
					onLocationChanged(location);
					System.out.print("nearest at location managaer");
					if(checkInternet()){
						int a=checkServer();
						if(a!=1)
						{
							Toast.makeText(getActivity().getApplicationContext(),"Server is busy",Toast.LENGTH_SHORT).show();
						}}
					else{
						Toast.makeText(getActivity().getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
					}
				}

				// Updates arrive every 1000 ms or every 10 m of movement and go to this fragment's
				// onLocationChanged. onDestroy removes them.
				locationManager.requestLocationUpdates(provider, 1000, 10, this);
			}
			CameraPosition cameraPosition = new CameraPosition.Builder().target(latLong).zoom(15).build();
			googleMap.setMyLocationEnabled(true);
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

			// Every camera move, including those made by animateCamera, blanks the times, clears
			// all markers and shows the placeholder. The address lookup itself waits for the
			// timer.
			googleMap.setOnCameraChangeListener(new OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition position) {
					kmhatchback.setText("");
					kmsedan.setText("");
					kmsuv.setText("");
					googleMap.clear();
					addressText.setText(" Getting location ");

					// Cancelling the old timer and scheduling a new one 2000 ms later makes the
					// lookup run only once the camera has been still for two seconds. The 3600000
					// ms period repeats it every hour while the map stays still. The two branches
					// differ only in the cancel.
					if (timer == null) {

						timer = new Timer();
						myTimerTask = new MyTimerTask();

						//Set the schedule function and rate
						timer.schedule(myTimerTask, 2000, 3600000);
					} else {
						timer.cancel();
						timer = new Timer();
						myTimerTask = new MyTimerTask();

						//Set the schedule function and rate
						timer.schedule(myTimerTask, 2000, 3600000);
					}
					markerLayout.setVisibility(View.VISIBLE);
				}

			});
		} catch (Exception e) {
			// Any exception during setup, such as a missing location permission on
			// setMyLocationEnabled, is only printed. The camera listener is then not installed, so
			// no address lookups start.
			e.printStackTrace();
		}

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Every fix updates latLng3 and curlatlng. Only the first fix, while mapflag is 1, moves the
	 * camera and fetches the tariff; mapflag then becomes 2, so later fixes only record the
	 * position. mapflag is an instance field, so a new fragment centres again.
	 */
	@Override
	public void onLocationChanged(Location location) {
		addressText.setSelected(true);
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		latLng3 = new LatLng(lat,lng);
		curlatlng= new LatLng( lat,lng);
		if (mapflag == 1) {
			if(latLng3!=null) {
				CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng3).zoom(15).build();
				googleMap.setMyLocationEnabled(true);
				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

				// fetch the tariff once the first location fix arrives
				if(checkInternet()){
					int a=checkServer();
					if(a==1){

						getVahicleRate = new GetRateByVehicleType();
						// A task created on the line above is always PENDING, so this first branch
						// is the one taken.
						if (getVahicleRate.getStatus() == Status.PENDING) {
							getVahicleRate.execute(bvehicletype);
						} else if (getVahicleRate.getStatus() == Status.RUNNING) {
							getVahicleRate.cancel(true);
							getVahicleRate.execute(bvehicletype);
						} else if (getVahicleRate.getStatus() == Status.FINISHED) {
							getVahicleRate.cancel(true);
							getVahicleRate.execute(bvehicletype);
						}
					}
					else
					{
						Toast.makeText(getActivity().getApplicationContext(),"Server is busy",Toast.LENGTH_SHORT).show();}
				}
				else {
					Toast.makeText(getActivity().getApplicationContext(),"No Internet",Toast.LENGTH_SHORT).show();
				}


				mapflag++;
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Highlights the selected tile with its own background and black text, and gives the other two
	 * the shared "#99000000" background and white text. Matching uses ==, so it relies on callers
	 * passing these same string literals; any other string leaves all colours unchanged.
	 */
	private void colorlistener(String selectoption) {
		if (selectoption == "HATCH BACK") {

			hatchback.setBackgroundColor(Color.parseColor("#d3d3d300"));
			sedan.setBackgroundColor(Color.parseColor("#99000000"));
			suv.setBackgroundColor(Color.parseColor("#99000000"));
			txthatback.setTextColor(Color.parseColor("#000000"));
			kmhatchback.setTextColor(Color.parseColor("#000000"));
			txtsedan.setTextColor(Color.parseColor("#ffffff"));
			kmsedan.setTextColor(Color.parseColor("#ffffff"));
			txtsuv.setTextColor(Color.parseColor("#ffffff"));
			kmsuv.setTextColor(Color.parseColor("#ffffff"));
		} else if (selectoption == "SEDAN") {
			hatchback.setBackgroundColor(Color.parseColor("#99000000"));
			sedan.setBackgroundColor(Color.parseColor("#d3d3d300"));
			suv.setBackgroundColor(Color.parseColor("#99000000"));
			txthatback.setTextColor(Color.parseColor("#ffffff"));
			kmhatchback.setTextColor(Color.parseColor("#ffffff"));
			txtsedan.setTextColor(Color.parseColor("#000000"));
			kmsedan.setTextColor(Color.parseColor("#000000"));
			txtsuv.setTextColor(Color.parseColor("#ffffff"));
			kmsuv.setTextColor(Color.parseColor("#ffffff"));
		} else if (selectoption == "SUV" ) {
			hatchback.setBackgroundColor(Color.parseColor("#99000000"));
			sedan.setBackgroundColor(Color.parseColor("#99000000"));
			suv.setBackgroundColor(Color.parseColor("#d3d3d300"));
			txthatback.setTextColor(Color.parseColor("#ffffff"));
			kmhatchback.setTextColor(Color.parseColor("#ffffff"));
			txtsedan.setTextColor(Color.parseColor("#ffffff"));
			kmsedan.setTextColor(Color.parseColor("#ffffff"));
			txtsuv.setTextColor(Color.parseColor("#000000"));
			kmsuv.setTextColor(Color.parseColor("#000000"));
		}

	}

	/**
	 * Reverse-geocodes the coordinates given at construction into the shared addresses field.
	 * onPostExecute shows the first address, records its coordinates for booking, then starts the
	 * vacant-vehicle and approximate-time queries.
	 */
	private class GetLocationAsync extends AsyncTask<String, Void, String> {

		StringBuilder str;
		double x, y;
		int flag = 0;

		public GetLocationAsync(double latitude, double longitude) {
			x = latitude;
			y = longitude;
		}

		@Override
		protected void onPreExecute() {
			// The placeholder text and the hidden "now" button keep a booking from starting until
			// this task has a result.
			addressText.setText(" Getting location ");
			now.setEnabled(false);
			now.setVisibility(View.INVISIBLE);
			dialogshed1 = new Dialog(HomeFragment.this.getActivity());
			dialogshed1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialogshed1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			dialogshed1.setContentView(R.layout.custom_progressdialog);

			dialogshed1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialogshed1.setCanceledOnTouchOutside(false);

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Locale.ENGLISH asks the geocoder for English address text.
				geocoder = new Geocoder(getActivity(), Locale.ENGLISH);
				// maxResults is 1, so the list holds at most one address.
				addresses = geocoder.getFromLocation(x, y, 1);
				// getFromLocation(latitude, longitude, maxResults)

				str = new StringBuilder();

				if (Geocoder.isPresent() && addresses.size() > 0) {
					Address returnAddress = addresses.get(0);

					String localityString = returnAddress.getLocality();
					// Get some information from the address
					String city = returnAddress.getCountryName();
					String region_code = returnAddress.getCountryCode();
					String zipcode = returnAddress.getPostalCode();

					str.append(localityString + "");
					str.append(city + "" + region_code).append("");
					str.append(zipcode + "");
				}

			} catch (IOException e) {
				Log.e("tag", e.getMessage());
			}

			// The return value is always null; the address is passed to onPostExecute through the
			// addresses field.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			ActionBar actionBar= getActivity().getActionBar();
			String title1=actionBar.getTitle().toString();
			// Results are applied only when the action bar title equals "GOLDEN CALLTAXI". Under
			// any other title, the address keeps its placeholder and the "now" button stays
			// hidden.
			if(title1.equals("GOLDEN CALLTAXI")) {
				now.setEnabled(true);
				now.setVisibility(View.VISIBLE);


				try {
					addressText.setText(addresses.get(0).getAddressLine(0) + (addresses.get(0).getMaxAddressLineIndex() > 0 ? addresses.get(0).getAddressLine(1) : "")+" ");
					addressText.setSelected(true);
					//getting latitude and longitude for booking. for vacant vehicle
					markerlatitude = addresses.get(0).getLatitude()+"";
					markerlongitude = addresses.get(0).getLongitude()+"";
					// Emptied after use, so the list holds nothing stale when the next lookup
					// fills it.
					addresses.clear();
					getNearestVehicle = new NearestVacatantVehicle();
					if (getNearestVehicle.getStatus() == Status.PENDING) {
						// Places markers for the selected type around the centre stored by the
						// timer.
						getNearestVehicle.execute(addressText.getText().toString(), latitudeV, longitudeV, bvehicletype);
					}

					getNearestVehicleTime = new GetNearestVehicleTime();
					if (getNearestVehicleTime.getStatus() == Status.PENDING) {
						getNearestVehicleTime.execute(latitudeV, longitudeV);


					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Fetches approximate arrival times for the map centre. A "Failed" reply or the shown server
	 * error text switches to the out-of-service panel; any other reply restores the tiles and
	 * fills in the times by array position.
	 */
	class GetNearestVehicleTime extends AsyncTask<String, String, String>{
		String VehicleType = null;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... params) {
			String urlN = Webservice.URL + "/getApproxTime?Lat="+encodeQueryValue(params[0])+"&Lon="+encodeQueryValue(params[1]);
			String url_modifiedN =urlN.replaceAll(" "  , "%20");
			Log.d("response", url_modifiedN);
			String responseN = null;
			try {
				responseN = CustomHTTPClient.executeHttpGet3(url_modifiedN);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}



			return responseN;

		}

		@Override
		protected void onPostExecute(String result) {


			android.app.ActionBar actionBar= getActivity().getActionBar();
			String title1=null;
			if(actionBar!=null){
				title1=actionBar.getTitle().toString();
			}

			if(title1.equals("GOLDEN CALLTAXI")) {
				Log.d("response", "" + result);
				JSONObject jsonObjectN = null;

				if (result != null) {
					// Out of service: the three tiles and both dividers are hidden, and the
					// out-of-service panel slides in.
					if (result.contains("Failed") || result.contains("One or more errors occurred during processing of command.")) {
						hatchback.setVisibility(View.GONE);
						sedan.setVisibility(View.GONE);
						suv.setVisibility(View.GONE);
						v1.setVisibility(View.GONE);
						v2.setVisibility(View.GONE);
						outofservicearea.setVisibility(View.VISIBLE);
						final Animation slidinghide = AnimationUtils.loadAnimation(getActivity(), R.anim.slideup_down);
						outofservicearea.startAnimation(slidinghide);
					}
					else{
						hatchback.setVisibility(View.VISIBLE);
						sedan.setVisibility(View.VISIBLE);
						suv.setVisibility(View.VISIBLE);
						v1.setVisibility(View.VISIBLE);
						v2.setVisibility(View.VISIBLE);
						// The panel's exit animation is played only when the panel was showing, so
						// ordinary replies just slide the tiles in.
						if(outofservicearea.getVisibility()==View.VISIBLE){
							final Animation slidingshow = AnimationUtils.loadAnimation(getActivity(), R.anim.slidedown_up);
							outofservicearea.setVisibility(View.GONE);
							outofservicearea.startAnimation(slidingshow);
						}
						final Animation slidinghide = AnimationUtils.loadAnimation(getActivity(), R.anim.slideup_down);
						hatchback.startAnimation(slidinghide);
						sedan.startAnimation(slidinghide);
						suv.startAnimation(slidinghide);
						v1.startAnimation(slidinghide);
						v2.startAnimation(slidinghide);

						try {
							jsonObjectN = new JSONObject(result.trim());
						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed JSON returns here before super.onPostExecute is reached.
							// The tiles stay visible with their times blank.
							return;
						}
						try {

							String Success = jsonObjectN.getString("Success");
							Log.d("success", "" + Success);

							JSONArray vehicles = jsonObjectN.getJSONArray("data");
							for (int i = 0; i < vehicles.length(); i++) {
								// Get the approximate time of the current vehicle type
								JSONObject vehicle = vehicles.getJSONObject(i);
								// optString gives "" when an entry has no TIME.
								Times[i] = vehicle.optString("TIME");


							}
							// The mapping is by position: data[0] goes to hatchback, data[1] to
							// sedan and data[2] to SUV, so the server's order decides which tile
							// shows which time.
							kmhatchback.setText(Times[0].toString());
							kmsedan.setText(Times[1].toString());
							kmsuv.setText(Times[2].toString());

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}


				}

				else
					Toast.makeText(getActivity(),"Try again",Toast.LENGTH_SHORT).show();
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Fetches the tariff for one vehicle type and stores its MINAMT in the static vehicleRate,
	 * which the dialogs and the booking read.
	 */
	class GetRateByVehicleType extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			dialogshed1 = new Dialog(getActivity());
			dialogshed1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialogshed1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			dialogshed1.setContentView(R.layout.custom_progressdialog);

			dialogshed1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialogshed1.setCanceledOnTouchOutside(false);
		}
		@Override
		protected String doInBackground(String... params) {
			String urlN = Webservice.URL + "/getTariff?VehicleType="+encodeQueryValue(params[0]);
			String url_modifiedN =urlN.replaceAll(" "  , "%20");
			Log.d("response", url_modifiedN);
			String responseN = null;
			try {
				responseN = CustomHTTPClient.executeHttpGet3(url_modifiedN);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}



			return responseN;

		}
		@Override
		protected void onPostExecute(String result) {


			ActionBar actionBar= getActivity().getActionBar();
			// Defaults to the home title, so the tariff is still applied when the activity has no
			// action bar.
			String title1="GOLDEN CALLTAXI";
			if(actionBar!=null){
				title1=actionBar.getTitle().toString();
			}

			if(title1.equals("GOLDEN CALLTAXI")) {

				// dialogshed1 is shared and is replaced by every task's onPreExecute, so this
				// dismisses whichever progress dialog was created most recently.
				dialogshed1.dismiss();
				Log.d("response", "" + result);
				JSONObject jsonObjectN = null;

				if(result != null && !result.contains("Failed")) {

					try {
						jsonObjectN = new JSONObject(result.trim());
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					try {

						String Success = jsonObjectN.getString("Success");
						Log.d("success", "" + Success);

						JSONArray Rate = jsonObjectN.getJSONArray("data");
						Log.d("len", "" + Rate.length());
						// Each entry overwrites vehicleRate, so the last one wins: entries with
						// MINAMT 100 and then 150 leave "150".
						for (int i = 0; i < Rate.length(); i++) {
							// Get the minimum amount of the current tariff entry
							JSONObject jsonrate = Rate.getJSONObject(i);

							vehicleRate = jsonrate.optString("MINAMT");


						}





					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}
		}

	}

	/**
	 * Loads vacant vehicles of one type near a point and draws them as markers. The parameters, in
	 * order, are place text, latitude, longitude and vehicle type.
	 */
	public class NearestVacatantVehicle extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// Clears every marker first, so markers for the previous type or centre disappear
			// before the new ones are added.
			googleMap.clear();
			dialogshed1 = new Dialog(HomeFragment.this.getActivity());
			dialogshed1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialogshed1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			dialogshed1.setContentView(R.layout.custom_progressdialog);
			dialogshed1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialogshed1.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String urlN = Webservice.URL + "/getVacantVehicle?Place="+encodeQueryValue(params[0])+"&Lat="+encodeQueryValue(params[1])+"&Lon="+encodeQueryValue(params[2])+"&VehicleType="+encodeQueryValue(params[3]);
			String url_modifiedN =urlN.replaceAll(" "  , "%20");
			Log.d("response", url_modifiedN);
			String responseN = null;
			try {
				responseN = CustomHTTPClient.executeHttpGet3(url_modifiedN);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}



			return responseN;

		}

		@Override
		protected void onPostExecute(String result) {

			ActionBar actionBar= getActivity().getActionBar();
			String title1=actionBar.getTitle().toString();
			Toast.makeText(getActivity(),title1,Toast.LENGTH_LONG).show();
			if(title1.equals("GOLDEN CALLTAXI")) {


				JSONObject jsonObjectN = null;

				// A null reply, or one containing "Failed" anywhere, leaves the map with no
				// markers.
				if(result != null && !result.contains("Failed")) {


					try {
						jsonObjectN = new JSONObject(result.trim());
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					try {

						String Success = jsonObjectN.getString("Success");
						Log.d("success", Success + "");

						JSONArray vehicles = jsonObjectN.getJSONArray("data");
						Log.d("len", "" + vehicles.length());
						for (int i = 0; i < vehicles.length(); i++) {
							// Get the current vacant vehicle data
							JSONObject vehicle = vehicles.getJSONObject(i);
							vehicleidJ = vehicle.optString("VEHICLE_ID");
							vehicletypeJ = vehicle.optString("VEHICLE_TYPE");
							vacantplaceJ = vehicle.optString("VACANT_PLACE");
							latJ= vehicle.optString("LAT");
							lonJ= vehicle.optString("LON");




							// getDouble throws JSONException when LAT or LON is missing or not
							// numeric. That ends the loop through the catch: markers already added
							// stay, and the click listener is not set.
							vehicle.getDouble("LAT");
							vehicle.getDouble("LON");

							double latitude = Double.parseDouble(latJ);
							double longitude = Double.parseDouble(lonJ);

							MarkerOptions client_marker = new MarkerOptions().
									position(new LatLng(latitude, longitude));
							// The icon follows the type selected in the app, not the VEHICLE_TYPE
							// in the reply.
							if(bvehicletype=="HATCH BACK")
							{client_marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.hatchback1));}
							else if(bvehicletype=="SEDAN")
							{client_marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.sedan1));}
							else if(bvehicletype=="SUV")
							{client_marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.suv1));}
							// The title holds the type and the snippet the vehicle id; the click
							// listener below reads both back.
							client_marker.title(vehicletypeJ).snippet(vehicleidJ);
							googleMap.addMarker(client_marker);

						}
						googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
							@Override
							public boolean onMarkerClick(Marker client_marker) {
								titleMclick=client_marker.getTitle();
								snippetMclick=client_marker.getSnippet();
								return false; // Return false because we have not consumed the event and marker click event should be passed on.
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}
		}


	}
	/**
	 * Sends the static booking fields once and shows the outcome. The reply is either
	 * "Failed|message" or the booking number.
	 */
	public class finalbooking extends AsyncTask<String,String, String> {

		ProgressDialog dialog7;

		public finalbooking(){
			dialog7=new ProgressDialog(HomeFragment.this.getActivity());
		}

		@Override
		protected void onPreExecute() {
			dialog7.setCancelable(false);

			dialog7.setMessage("Please Wait...");
		}

		@Override
		protected String doInBackground(String... params) {
			// The loop makes a single pass; the isCancelled check only ends it early.
			for (int i = 0; i <1; i++) {
				// The arguments are positional, including the " " between employee details and
				// latitude, so their order must match Webservice.finalBooking's parameters.
				finalS = Webservice.finalBooking(getActivity(),busercode, bphoneno, baltno,bcustomername, baddress1,
						baddress2,baddress3, baddress4, blandmark,
						btraveldate, btraveltime, bpickupplace, bdroppalce, btraveltype, bnoofvehicles, bvehicletype, bbookingtype,
						bnoofperson, bemployeedetails, " ",blatitude,blongitude,vehicleRate);
				if (isCancelled()) {
					break;
				}
			}


			return finalS;
		}

		@Override
		protected void onPostExecute(String result) {
			android.app.ActionBar actionBar= getActivity().getActionBar();
			String title1=null;
			if(actionBar!=null){
				title1=actionBar.getTitle().toString();
			}

			if(title1.equals("GOLDEN CALLTAXI")) {

				if (result != null) {
					if (result.contains("Failed")) {

						String delim = "|";
						// Pattern.quote is needed because split takes a regex, and a bare "|"
						// would split between every character; limit -1 keeps trailing empty
						// pieces. "Failed|No vehicle" splits into "Failed" and "No vehicle", and
						// the second piece is shown.
						String[] arrStr = result.split(Pattern.quote(delim), -1);
						String message = arrStr[1];
						AlertDialog.Builder builder = new AlertDialog.Builder(HomeFragment.this.getActivity());
						builder.setMessage(message);

						builder.setPositiveButton(R.string.alert_button,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								});
						builder.create();
						builder.show();
					} else {
						AlertDialog.Builder builder3 = new AlertDialog.Builder(HomeFragment.this.getActivity());
						TextView myMsg = new TextView(HomeFragment.this.getActivity());

						myMsg.setText("You have Booked Successfully !!!");
						myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
						myMsg.setTextSize(25);
						myMsg.setTextColor(Color.WHITE);
						myMsg.setBackgroundColor(Color.parseColor("#005be5"));
						builder3.setCustomTitle(myMsg);
						// Any non-null reply without "Failed" is taken as the booking number and
						// shown as it stands.
						builder3.setMessage("Booing Number Is : " + result);
						builder3.setPositiveButton(R.string.alert_button,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogaa, int whichButton) {

										dialogaa.cancel();
										Toast.makeText(getActivity(), "Thank You ,Driver will Contact you soon!", Toast.LENGTH_SHORT).show();
									}
								});
						builder3.create();
						AlertDialog alert = builder3.show();
						// The message view exists only once the dialog is shown, so it is restyled
						// after show.
						TextView messageText = (TextView) alert.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						messageText.setTextColor(Color.parseColor("#00bc9a"));
					}
				} else
					Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show();
			}
		}


	}

	/**
	 * Supplies address suggestions from the geocoder for the search box. The resource id is -1
	 * because getView inflates its own rows.
	 */
	private class AutoCompleteAdapter extends ArrayAdapter<Address>
			implements Filterable{

		private StringBuilder mSb = new StringBuilder();
		private LayoutInflater mInflater = (LayoutInflater)
				getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private Geocoder mGeocoder = new Geocoder(getActivity());

		public AutoCompleteAdapter(Context context) {
			super(context, -1);
		}

		@Override
		public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
			final TextView tv;
			// A recycled row is reused, so only the text changes when the list scrolls.
			if (pConvertView != null) {
				tv = (TextView) pConvertView;
			} else {
				tv = (TextView) mInflater.inflate(
						android.R.layout.simple_dropdown_item_1line, pParent, false);
			}
			tv.setText(createFormattedAddressFromAddress(getItem(pPosition)));
			return tv;
		}

		/**
		 * Joins all address lines with ", ". With a maximum index of 1 this gives "line0, line1";
		 * an address with no lines has index -1, so the result is an empty string. mSb is reused
		 * and reset on each call.
		 */
		private String createFormattedAddressFromAddress(Address pAddress) {
			mSb.setLength(0);
			int addressLineSize = pAddress.getMaxAddressLineIndex();
			for(int i = 0; i <= addressLineSize; i++) {
				mSb.append(pAddress.getAddressLine(i));
				if (i != addressLineSize) {
					mSb.append(", ");
				}
			}
			return mSb.toString();
		}

		@Override
		public Filter getFilter() {
			// The filter calls performFiltering on a worker thread, so the blocking geocoder runs
			// there; publishResults runs on the UI thread.
			Filter myFilter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence pConstraint) {
					List<Address> addressList = null;
					// A null constraint or an IOException gives an empty list rather than null, so
					// publishResults can always iterate.
					if (pConstraint != null) {
						try {
							addressList = mGeocoder.getFromLocationName(pConstraint.toString(), 5);
						} catch (IOException e) { /* Ignore */ }
					}
					if (addressList == null) {
						addressList = new ArrayList<Address>();
					}
					FilterResults filterResults = new FilterResults();
					filterResults.values = addressList;
					filterResults.count = addressList.size();
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence pContraint, FilterResults pResults) {
					clear();
					for (Address address : (List<Address>) pResults.values) {
						add(address);
					}
					// With no matches the data set is marked invalid, which hides the dropdown;
					// otherwise the list is refreshed.
					if (pResults.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}

				}

				@Override
				public CharSequence convertResultToString(Object pResultValue) {
					// Gives the text placed in the search box when a suggestion is picked; null
					// becomes "".
					return (pResultValue == null) ? "" :
							AutoCompleteAdapter.this.createFormattedAddressFromAddress((Address) pResultValue);
				}
			};
			return myFilter;
		}
	}

	/**
	 * 1 until the first location fix has centred the camera; onLocationChanged then raises it.
	 */
	int mapflag=1;
	/**
	 * Runs on the Timer's own thread, so all map and view work is posted to the UI thread. Each
	 * run stores the camera centre as latitudeV and longitudeV and starts a new address task when
	 * the network and server checks pass.
	 */
	public class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run(){
					// look up the address at the map centre
					center = googleMap.getCameraPosition().target;
					latitudeV= String.valueOf(center.latitude);
					longitudeV =String.valueOf(center.longitude);
					// A new task replaces the static handle on every run, even when the checks
					// that follow fail and it never executes.
					getaddresstask = new GetLocationAsync(center.latitude, center.longitude);

					if(checkInternet()){
						int a=checkServer();
						if(a==1)

						{if (getaddresstask.getStatus() == Status.PENDING) {
							getaddresstask.execute();
						} }

					} }

			});
		}
	}

}
