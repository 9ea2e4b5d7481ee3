/*
 * Starts the app by checking call and fine-location permissions and then, after a half-second
 * delay, reading the device ID and checking GPS and connectivity. Only when GPS is on and the
 * network is up does AsyncCallWS ask the web service about this device. A Success reply saves the
 * returned name and phone to preferences and opens HomeActivity. Any other reply reveals the
 * button that opens the sign-up form dialog. The form checks its fields in a fixed order, copies
 * the input into shared fields and starts the signup task. That task reads those fields on a
 * background thread, sends the registration and opens HomeActivity on success.
 */
package com.mitavex.goldencalltaxicabbooking.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavex.goldencalltaxicabbooking.R;
import com.mitavex.goldencalltaxicabbooking.font.TypefaceUtil;
import com.mitavex.goldencalltaxicabbooking.network.NetworkAvailability;
import com.mitavex.goldencalltaxicabbooking.network.Webservice;
import com.mitavex.goldencalltaxicabbooking.others.Validation;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity {


    /**
     * Device identifier read by the delayed start-up check and sent by both web calls; it stays
     * null until that check has run.
     */
    String Imei;
    /**
     * Raw reply of the device lookup call.
     */
    private String welcomestatus;
    /**
     * Raw reply of the registration call.
     */
    private String signup;
    TextView title;
    Button btnOpenDialog;
    ProgressBar pBar;
    SharedPreferences preferences;
    /**
     * Both permissions are checked together and requested in one batch, so
     * onRequestPermissionsResult expects two results in this order.
     */
    String[] mPermission = {Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request code sent with the batch request and matched again in onRequestPermissionsResult.
     */
    int REQUEST_CODE_LOCATION = 2;
    final Context context = this;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * sends the task to the background.
     */
    private boolean _doubleBackToExitPressedOnce = false;
    boolean isBottom = true;
    static boolean errored = true;

    /**
     * Preferences file holding the name, phone and logged flag; it is cleared on every onCreate.
     */
    String PREFS_NAME = "com.example.sp.LoginPrefs";

    String nameS, phoneS, emailS, passwordS, confirmpasswordS;
    /**
     * Snapshot of the form input, taken only after every check passes; the signup task reads these
     * on its background thread, so they must be set before execute.
     */
    String firstnameSGN, phoneSGN, emailSGN, passwordSGN, confirmpasswordSGN, imeiSGN;
    int pStatus = 0;
    ImageView iv_header;
    RelativeLayout rl_footer;
    private Handler handler = new Handler();
boolean network ;

    NetworkAvailability cd ;
    /**
     * Result of the latest connectivity check; false until the delayed check has run.
     */
    Boolean isInternetPresent=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/caudex_regular.ttf");
        btnOpenDialog = (Button) findViewById(R.id.opendialog);
        pBar = (ProgressBar) findViewById(R.id.rotateBar);

        // Clearing the file on each creation means name, phone and logged only exist after a
        // lookup or sign-up succeeds in this run.
        preferences = getSharedPreferences(PREFS_NAME,
                MainActivity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.clear();
        editor.commit();


        btnOpenDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openDialog();
            }
        });

    }


    @Override
    protected void onStart() {

        // If either permission is missing, both are requested and the start-up check moves to
        // onRequestPermissionsResult; otherwise it runs here. onStart runs whenever the activity
        // becomes visible, so returning from the settings screen repeats the check.
        if (ActivityCompat.checkSelfPermission(context, mPermission[0]) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, mPermission[1]) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, mPermission, REQUEST_CODE_LOCATION);


        } else {
            // Runs 500 ms later on the main thread. The GPS check comes before the connectivity
            // check, so with GPS off only the GPS dialog appears and no request is sent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    TelephonyManager tManager = (TelephonyManager) MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                    // Kept in a field for the lookup and for any later sign-up.
                    Imei = tManager.getDeviceId();

                    cd = new NetworkAvailability(getApplicationContext());
                    isInternetPresent = cd.isOnline();

                    LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        buildAlertMessageNoGps();

                    } else {

                        if (!isInternetPresent) {
                            Toast.makeText(getApplicationContext(), "No internet access", Toast.LENGTH_SHORT).show();

                        } else {

                            MainActivity.AsyncCallWS task = new MainActivity.AsyncCallWS();
                            task.execute();

                        }

                    }


                }
            }, 500);
        }

        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Shows a custom dialog with enable and dismiss buttons. Enable opens the system location
     * settings, and the check runs again through onStart when the user comes back. Dismiss only
     * closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        // custom dialog
        final Dialog dialogShed = new Dialog(context);
        // Window features must be requested before setContentView, or Android throws.
        dialogShed.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogShed.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialogShed.setContentView(R.layout.gps_alert);
        dialogShed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView text = (TextView) dialogShed.findViewById(R.id.messages);
        text.setText("GPS Not Enabled");


        Button dialogenable = (Button) dialogShed.findViewById(R.id.enable);
        dialogenable.setText("enable");


        dialogShed.show();

        dialogShed.findViewById(R.id.enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                dialogShed.dismiss();
            }
        });
        dialogShed.findViewById(R.id.notenabled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShed.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {

        // A press within the two-second window after the first press backgrounds the app.
        if (_doubleBackToExitPressedOnce) {

            // Moves the whole task to the background rather than finishing the activity.
            moveTaskToBack(true);
        } else {

            _doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press again to quit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {


                    _doubleBackToExitPressedOnce = false;
                }
            }, 2000);

        }
    }

    /**
     * Builds the sign-up form dialog. Confirm checks the fields in order and, when all pass, saves
     * them and starts the registration request.
     */
    private void openDialog() {

        final Dialog dialog1 = new Dialog(context);
        // Touches outside the dialog do not close it, so the form is left only through confirm.
        dialog1.setCanceledOnTouchOutside(false);

        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.final_box);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationOutUpInUp;
        dialog1.getWindow().setBackgroundDrawableResource(R.drawable.layout_corners);
        WindowManager.LayoutParams wmlp = dialog1.getWindow().getAttributes();
        // Top-centre gravity makes y a 100-pixel offset down from the top and x a 75-pixel shift
        // from the horizontal centre.
        wmlp.gravity = Gravity.CENTER | Gravity.TOP;
        wmlp.x = 75;   //x position
        wmlp.y = 100;   //y position


        final EditText email = (EditText) dialog1.findViewById(R.id.emailid);
        final EditText name = (EditText) dialog1.findViewById(R.id.username);
        final EditText phone = (EditText) dialog1.findViewById(R.id.phone);
        final EditText password = (EditText) dialog1.findViewById(R.id.password);
        final EditText confirmpassword = (EditText) dialog1.findViewById(R.id.confirmpassword);
        TextView confirm = (TextView) dialog1.findViewById(R.id.confirm);

        confirm.setOnClickListener(new View.OnClickListener() {


            public void onClick(View arg0) {
                if (checkValidation())
                    submitForm();


                String email1 = email.getText().toString();
                String name1 = name.getText().toString();
                String phone1 = phone.getText().toString();
                String password1 = password.getText().toString();
                String confirmpassword1 = confirmpassword.getText().toString();



                // Only the first failing field gets an error, so a bad email together with a short
                // name shows just the email error. If either password field is empty, nothing is
                // flagged and nothing is sent.
                if (!isValidEmail(email1)) {
                    email.setError("Invalid email ");
                }else if (!isValidFirstname(name1)) {

                    name.setError("required");
                } else if (!isValidPhone(phone1)) {

                    phone.setError("Invalid phone");
                } else if (password1.isEmpty() || confirmpassword1.isEmpty()) {
                } else if (!password1.equals(confirmpassword1)) {

                    confirmpassword.setError("password doesn't match ");
                } else {

                    // Copied into fields because the background task cannot read the views.
                    firstnameSGN = name.getText().toString();
                    emailSGN = email.getText().toString();
                    phoneSGN = phone.getText().toString();
                    passwordSGN = password.getText().toString();
                    confirmpasswordSGN = confirmpassword.getText().toString();
                    imeiSGN = Imei;


                    // Name and phone are stored before the server answers, so they remain even if
                    // registration fails.
                    Editor editor = preferences.edit();
                    editor.putString("name", firstnameSGN);
                    editor.putString("phone", phoneSGN);
                    editor.putString("logged", "logged");
                    editor.commit();
                    dialog1.dismiss();

                    //signup web service registration
                    btnOpenDialog.setVisibility(View.INVISIBLE);
                    // The progress bar stays until the signup task's onPostExecute hides it.
                    pBar.setVisibility(View.VISIBLE);

                    signup tasks = new signup();
                    tasks.execute();


                }


            }

            private void submitForm() {
            }

            // Returns true only when all five fields have text; every check runs, even after one
            // has failed.
            private boolean checkValidation() {
                boolean ret = true;

                if (!Validation.hasText(name)) ret = false;
                if (!Validation.hasText(password)) ret = false;
                if (!Validation.hasText(confirmpassword)) ret = false;
                if (!Validation.hasText(email)) ret = false;
                if (!Validation.hasText(phone)) ret = false;

                return ret;
            }

            private boolean isValidEmail(String email) {

                String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                Pattern pattern = Pattern.compile(EMAIL_PATTERN);
                Matcher matcher = pattern.matcher(email);
                return matcher.matches();
            }

            private boolean isValidPhone(String phone) {
                // Exactly ten digits, the first being 7, 8 or 9: "9876543210" passes, while
                // "6876543210", eleven digits, spaces or a leading plus fail.
                String PHONE_PATTERN = "^[7-9][0-9]{9}$";
                Pattern pattern = Pattern.compile(PHONE_PATTERN);
                Matcher matcher = pattern.matcher(phone);
                return matcher.matches();
            }

            private boolean isValidFirstname(String firstname) {
                // Needs at least two characters, so "A" fails and "Al" passes; spaces count as
                // characters.
                return firstname != null && firstname.length() > 1;
            }


            class signup extends AsyncTask<String, String, String> {
                @Override
                protected void onPreExecute() {


                }

                @Override
                protected String doInBackground(String... params) {

                    // The sign-up values and the device ID go to the registration call along with
                    // the "AuthenticateUser" string.
                    signup = Webservice.invokeregistering(getApplicationContext(), firstnameSGN, emailSGN, phoneSGN, passwordSGN, imeiSGN, "AuthenticateUser");
                    return signup;
                }


                @Override
                protected void onPostExecute(String result) {

                    System.out.println(result);

                    pBar.setVisibility(View.INVISIBLE);
                    // Any reply containing "Success" anywhere counts as success. That reply must
                    // hold at least three parts separated by |, or nextToken throws.
                    if (result != null && result.contains("Success")) {

                        Intent intObj = new Intent(MainActivity.this, HomeActivity.class);

                        StringTokenizer st = new StringTokenizer(result, "|");

                        String first = st.nextToken();
                        String name = st.nextToken();
                        String phone = st.nextToken();

                        startActivity(intObj);
                        // Finishing removes this activity from the back stack, so pressing back in
                        // HomeActivity does not return here.
                        finish();

                    } else {


                        // On a null or other reply the progress bar is already hidden, and showing
                        // the button again lets the user reopen the form.
                        Toast.makeText(getApplicationContext(), "server busy  please try again", Toast.LENGTH_SHORT).show();
                        btnOpenDialog.setVisibility(View.VISIBLE);
                    }

                }
            }

        });
        dialog1.show();
    }

    /**
     * When both permissions are granted, runs the same delayed GPS, network and lookup sequence as
     * onStart.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_LOCATION) {


            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        TelephonyManager tManager = (TelephonyManager) MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                        Imei = tManager.getDeviceId();

                        cd = new NetworkAvailability(getApplicationContext());
                        isInternetPresent = cd.isOnline();

                        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            buildAlertMessageNoGps();

                        } else {

                            if (!isInternetPresent) {
                                Toast.makeText(getApplicationContext(), "No internet access", Toast.LENGTH_SHORT).show();

                            } else {

                              MainActivity.AsyncCallWS task = new MainActivity.AsyncCallWS();
                                task.execute();

                            }

                        }


                    }
                }, 500);

            } else {
                // Nothing more happens until the next onStart asks again.
                Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Asks the web service whether this device ID is known, then either signs in directly or
     * offers the sign-up form.
     */
    public class AsyncCallWS extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background request starts.
            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            welcomestatus = Webservice.invokeWELCOMEWS(getApplicationContext(), Imei, "AuthenticateUser");
            return welcomestatus;
        }


        @Override
        protected void onPostExecute(String result) {
            System.out.println(result);
            pBar.setVisibility(View.INVISIBLE);
            if (result != null && result.contains("Success")) { // when success respone comes

                // For a reply like "Success|NAME|PHONE", the first token is skipped, the second is
                // saved as name and the third as phone.
                StringTokenizer st = new StringTokenizer(result, "|");

                String first = st.nextToken();
                String second = st.nextToken();
                String third = st.nextToken();

                // Uses the same keys and logged flag as the sign-up path, so later code sees one
                // format.
                Editor editor = preferences.edit();
                editor.putString("name", second);
                editor.putString("phone", third);
                editor.putString("logged", "logged");
                editor.commit();


                Intent intObj = new Intent(MainActivity.this, HomeActivity.class);

                startActivity(intObj);
                finish();


            } else {
                Animation slideup2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);

                Animation slideDown2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up);


                // visible dialog box
                if (btnOpenDialog.getVisibility() == View.INVISIBLE) {
                    btnOpenDialog.startAnimation(slideDown2);
                    btnOpenDialog.setVisibility(View.VISIBLE);
                }
            }

        }

    }


}
