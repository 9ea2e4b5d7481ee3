/*
 * Launches MainActivity under Robolectric for a device prepared with an id and a position, then
 * checks how start-up reacts: a known device goes home once with its name and phone saved, an
 * unknown one gets the signup button, no network gives a toast, and GPS off opens an alert. The
 * signup tests share helpers in a fixed order: signupDialog waits for the button and opens the
 * dialog, fillAll sets its five fields, and signUp confirms with the password "pw".
 * Device.service() gives the object whose users map the tests seed and whose status they read
 * back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavex.goldencalltaxicabbooking.R;
import com.mitavex.goldencalltaxicabbooking.activity.HomeActivity;
import com.mitavex.goldencalltaxicabbooking.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 4: the start-up device check, the GPS alert, signup and leaving with Back. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * setup() drives the activity through create, start, resume and visible, so the start-up
     * checks begin inside this call. Device.prepare must run before it for those checks to see the
     * prepared device.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void registeredDeviceGoesHomeOnceWithItsNameAndPhoneStored() throws Exception {
        Device.prepare("registered-1", 13.0827, 80.2753);
        // The array holds name, email, phone and password, keyed by device id. Seeding it under
        // the prepared id makes this device known, so "Ravi" and "9000000001" are what start-up
        // should save.
        Device.service().users.put("registered-1", new String[]{"Ravi", "ravi@example.com", "9000000001", "pw"});
        MainActivity activity = start();

        assertEquals(HomeActivity.class.getName(), Device.nextStarted(activity).getComponent().getClassName());
        // A second read gives null, which proves HomeActivity was started only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = activity.getSharedPreferences("com.example.sp.LoginPrefs", Context.MODE_PRIVATE);
        assertEquals("Ravi", prefs.getString("name", ""));
        assertEquals("9000000001", prefs.getString("phone", ""));
    }

    @Test
    public void unknownDeviceSeesTheSignupButton() throws Exception {
        Device.prepare("unknown-1", 13.0827, 80.2753);
        MainActivity activity = start();
        View signup = activity.findViewById(R.id.opendialog);
        assertTrue(Device.waitFor(() -> signup.getVisibility() == View.VISIBLE));
    }

    @Test
    public void withoutNetworkNoServiceIsAsked() throws Exception {
        Device.prepare("offline-1", 13.0827, 80.2753);
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Clearing the active network before start() means the connectivity check at launch
        // already sees none. The button then staying invisible shows that no status answer came
        // back.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = start();
        assertTrue(Device.waitFor(() -> "No internet access".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.opendialog).getVisibility());
    }

    @Test
    public void gpsOffShowsTheAlertWhoseEnableOpensLocationSettings() throws Exception {
        Device.prepare("nogps-1", 13.0827, 80.2753);
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = start();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("GPS Not Enabled", ((TextView) alert.findViewById(R.id.messages)).getText().toString());

        // The enable button must both start the location-settings intent and dismiss the alert,
        // and both effects are checked.
        alert.findViewById(R.id.enable).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(alert.isShowing());
    }

    @Test
    public void backOnceWarnsAndBackTwiceMovesTheTaskBack() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press again to quit", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // No clock time passes between the presses, so the second lands inside whatever
        // double-press window the activity keeps, and the task moves back.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    /** Opens the signup dialog of a device that the service does not know. */
    static Dialog signupDialog(MainActivity activity) throws Exception {
        View signup = activity.findViewById(R.id.opendialog);
        // The button becomes visible only once start-up has treated the device as unknown, so the
        // click waits for that instead of firing at once.
        Device.waitFor(() -> signup.getVisibility() == View.VISIBLE);
        signup.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Signs up through the dialog, with the password "pw". */
    static void signUp(MainActivity activity, String email, String name, String phone) throws Exception {
        Dialog dialog = signupDialog(activity);
        // Password and confirmation are equal, so only email, name and phone decide whether the
        // dialog's checks pass.
        fillAll(dialog, email, name, phone, "pw", "pw");
        dialog.findViewById(R.id.confirm).performClick();
    }

    static EditText fill(Dialog dialog, int id, String text) {
        EditText field = dialog.findViewById(id);
        field.setText(text);
        return field;
    }

    static void fillAll(Dialog dialog, String email, String name, String phone, String password, String confirm) {
        fill(dialog, R.id.emailid, email);
        fill(dialog, R.id.username, name);
        fill(dialog, R.id.phone, phone);
        fill(dialog, R.id.password, password);
        fill(dialog, R.id.confirmpassword, confirm);
    }

    @Test
    public void validSignupStoresTheUserAndGoesHome() throws Exception {
        Device.prepare("signup-1", 13.0827, 80.2753);
        MainActivity activity = start();
        signUp(activity, "meena@example.com", "Meena", "9123456780");

        assertEquals(HomeActivity.class.getName(), Device.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The service now answers Success with the name and phone for signup-1, so the user was
        // stored under this device id.
        assertEquals("Success|Meena|9123456780", Device.service().status("signup-1"));
        SharedPreferences prefs = activity.getSharedPreferences("com.example.sp.LoginPrefs", Context.MODE_PRIVATE);
        assertEquals("9123456780", prefs.getString("phone", ""));
    }

    @Test
    public void signupMarksEachBadFieldInTurn() throws Exception {
        Device.prepare("signup-2", 13.0827, 80.2753);
        MainActivity activity = start();
        Dialog dialog = signupDialog(activity);
        View confirm = dialog.findViewById(R.id.confirm);

        // With every field empty, phone and password are flagged at once. Each later attempt
        // changes one field of an otherwise valid set, so each error is tied to that one field.
        confirm.performClick();
        assertEquals("required", ((EditText) dialog.findViewById(R.id.phone)).getError().toString());
        assertEquals("required", ((EditText) dialog.findViewById(R.id.password)).getError().toString());

        fillAll(dialog, "not-an-email", "Ann", "9123456781", "pw", "pw");
        confirm.performClick();
        assertEquals("Invalid email ", ((EditText) dialog.findViewById(R.id.emailid)).getError().toString());

        // A one-character name is refused with "required", so the name needs more than one
        // character.
        fillAll(dialog, "ann@example.com", "A", "9123456781", "pw", "pw");
        confirm.performClick();
        assertEquals("required", ((EditText) dialog.findViewById(R.id.username)).getError().toString());

        // Only the first digit differs from the accepted 9123456781, so a number starting with 6
        // is refused.
        fillAll(dialog, "ann@example.com", "Ann", "6123456781", "pw", "pw");
        confirm.performClick();
        assertEquals("Invalid phone", ((EditText) dialog.findViewById(R.id.phone)).getError().toString());

        fillAll(dialog, "ann@example.com", "Ann", "9123456781", "", "");
        confirm.performClick();
        assertEquals("required", ((EditText) dialog.findViewById(R.id.password)).getError().toString());

        fillAll(dialog, "ann@example.com", "Ann", "9123456781", "pw", "other");
        confirm.performClick();
        assertEquals("password doesn't match ", ((EditText) dialog.findViewById(R.id.confirmpassword)).getError().toString());
        // The dialog stays open and the service still answers Failed for signup-2, so none of the
        // bad attempts registered this device.
        assertTrue(dialog.isShowing());
        assertEquals("Failed", Device.service().status("signup-2"));
    }

    @Test
    public void aDeviceWithoutAnIdCanSignUp() throws Exception {
        Device.prepare(null, 13.0827, 80.2753);
        MainActivity activity = start();
        signUp(activity, "noid@example.com", "Noor", "9123456783");
        assertEquals(HomeActivity.class.getName(), Device.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aFailedCallIsNeverTakenForAnEarlierSuccess() throws Exception {
        Device.prepare("stale-1", 13.0827, 80.2753);
        MainActivity first = start();
        signUp(first, "uma@example.com", "Uma", "9123456784");
        // The started-intent queue read here is shared by the application. Draining it keeps a
        // leftover intent from breaking the final null check.
        Device.nextStarted(first);
        Device.nextStarted(start()); // this device's check now succeeds

        // This device signed up above, yet after Device.brokenService(null) the test expects the
        // button and then the busy toast. That proves a failed call is not read as the earlier
        // Success.
        Device.brokenService(null);
        MainActivity activity = start();
        View signup = activity.findViewById(R.id.opendialog);
        assertTrue(Device.waitFor(() -> signup.getVisibility() == View.VISIBLE));
        signUp(activity, "uma@example.com", "Uma", "9123456784");
        assertTrue(Device.waitFor(() -> "server busy  please try again".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedSignupSaysServerBusyAndGivesTheButtonBack() throws Exception {
        Device.prepare("signup-3", 13.0827, 80.2753);
        // Another device already holds 9123456782, so Signup with that number is refused. The app
        // must then show the busy toast and give the button back without going home.
        Device.service().users.put("other-device", new String[]{"Kiran", "kiran@example.com", "9123456782", "pw"});
        MainActivity activity = start();
        signUp(activity, "lata@example.com", "Lata", "9123456782");

        View signup = activity.findViewById(R.id.opendialog);
        assertTrue(Device.waitFor(() -> "server busy  please try again".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, signup.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
