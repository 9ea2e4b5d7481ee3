/*
 * Robolectric tests of HomeActivity's drawer and of the HomeFragment screen: the map-centre
 * address, nearby cab markers and arrival times, vehicle choice and tariff, booking now or later,
 * place search, the current-location button with its permission, and behaviour when the booking
 * service fails. Each test starts a signed-up user with Device.home under its own device id and
 * phone, with a GPS fix set by Device.prepare, then clicks views by id. The fragment's work runs
 * in AsyncTasks and timers, so results are polled with Device.waitFor, which idles the main looper
 * between checks. The helpers read labels, the map's markers and the next alert dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mitavex.goldencalltaxicabbooking.R;
import com.mitavex.goldencalltaxicabbooking.activity.HomeActivity;
import com.mitavex.goldencalltaxicabbooking.fragment.AllRidesFragment;
import com.mitavex.goldencalltaxicabbooking.fragment.CompletedBookings;
import com.mitavex.goldencalltaxicabbooking.fragment.HomeFragment;
import com.mitavex.goldencalltaxicabbooking.fragment.PendingBookings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Jobs 5 to 11: the home activity's screens and the home screen's map and bookings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static TextView text(HomeActivity home, int id) {
        return home.findViewById(id);
    }

    static GoogleMap map(HomeActivity home) {
        return ((MapView) home.findViewById(R.id.mapView)).getMap();
    }

    /** Waits until the label shows the address of the map centre and the arrival times are in. */
    static void addressShown(HomeActivity home, String place) throws Exception {
        // The label must start with the place and the txtkmsuv time must be non-empty; together
        // these mark the screen as having both its address lookup and its arrival times.
        assertTrue(Device.waitFor(() -> text(home, R.id.addressText).getText().toString().startsWith(place)
                && text(home, R.id.txtkmsuv).length() > 0));
    }

    /** Waits for the answer dialog that follows the given one. */
    static AlertDialog bookingAnswer(AlertDialog previous) throws Exception {
        // Compares by identity with the dialog seen before the action, so an alert left from an
        // earlier step is not taken for the new answer; previous may be null when no alert has
        // been shown yet.
        assertTrue(Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog() != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void drawerOpensEachScreenAndBackToHome() throws Exception {
        HomeActivity home = Device.home("home-5", "9000000005");
        // One looper pass runs the transaction that adds HomeFragment in onCreate.
        Device.waitFor(() -> true);
        assertEquals("GOLDEN CALLTAXI", home.getActionBar().getTitle().toString());
        assertTrue(shown(home) instanceof HomeFragment);

        // Indexed by drawer position: 0 home, 1 pending, 2 completed, 3 all rides.
        Class<?>[] screens = {HomeFragment.class, PendingBookings.class, CompletedBookings.class, AllRidesFragment.class};
        // Ending on 0 checks the way back from a list screen to the home fragment.
        for (int entry : new int[]{1, 2, 3, 0}) {
            ListView drawer = home.findViewById(R.id.list_slidermenu);
            drawer.performItemClick(null, entry, entry);
            Device.waitFor(() -> true);
            // findFragmentById gives the fragment added last, so a list screen is found over the
            // hidden HomeFragment.
            assertEquals(screens[entry], shown(home).getClass());
            // The title must be the drawer's text at the same position.
            assertEquals(drawer.getAdapter().getItem(entry), home.getActionBar().getTitle().toString());
        }
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void mapShowsTheAddressNearbyCabsAndArrivalTimes() throws Exception {
        HomeActivity home = Device.home("home-6", "9000000006");
        addressShown(home, "Chennai Central, Kannappar Thidal, Park Town");
        // Arrival times are expected for all three vehicle types, and the markers are all of the
        // hatch-back type, which is shown before any choice.
        assertEquals("1 mins", text(home, R.id.txtkmhatchback).getText().toString());
        assertEquals("4 mins", text(home, R.id.txtkmsedan).getText().toString());
        assertEquals("10 mins", text(home, R.id.txtkmsuv).getText().toString());
        assertTrue(Device.waitFor(() -> map(home).markers.size() == 2));
        for (Marker marker : map(home).markers) {
            assertEquals("HATCH BACK", marker.getTitle());
            assertEquals(R.drawable.hatchback1, marker.getIcon().resourceId);
        }
        // Inside the service area, the out-of-area panel stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.layoutofservicearea).getVisibility());
    }

    @Test
    public void withoutAnyFixTheMapCentreStillGetsItsAddress() throws Exception {
        Device.prepare("home-6c", 13.0827, 80.2753);
        Context app = RuntimeEnvironment.getApplication();
        // The fix that Device.prepare set is cleared, and signedUpHome is used instead of home
        // because home would prepare again and restore the fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        addressShown(Device.signedUpHome("home-6c", "9000000026"), "Chennai Central");
    }

    @Test
    public void leavingTheHomeScreenStopsItsAddressTimer() throws Exception {
        HomeActivity home = Device.home("home-6d", "9000000036");
        addressShown(home, "Chennai Central");
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A default handler records exceptions thrown on threads other than the test's, such as a
        // timer's, which would otherwise not fail the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            home.findViewById(R.id.current).performClick(); // the map moves: an address lookup in 2 s
            Device.waitFor(() -> text(home, R.id.addressText).getText().toString().contains("Getting"));
            // The activity is destroyed while the lookup is still pending; sleeping 3 s outlasts
            // the 2 s delay, so a lookup that ran after destruction and threw would be recorded.
            Device.homeController.pause().stop().destroy();
            Thread.sleep(3000);
        } finally {
            // Restored in finally so that later tests keep the usual handler even if this one
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    /** Whether the home screen's task (declared with a type of the app's package) has run. */
    static boolean finished(Object task) {
        // AsyncTask reports FINISHED only after onPostExecute or onCancelled has run on the main
        // thread, so true means the task's outcome has been handled.
        return ((AsyncTask<?, ?, ?>) task).getStatus() == AsyncTask.Status.FINISHED;
    }

    @Test
    public void aFailingServiceLeavesTheHomeScreenAsItWas() throws Exception {
        HomeActivity home = Device.home("home-8c", "9000000028");
        addressShown(home, "Chennai Central");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A first booking against the working service checks the path before the service is
        // broken.
        home.findViewById(R.id.now).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        bookingAnswer(before);

        // null makes the service hang up, and the page is a 503 error body; both times, choosing
        // sedan starts the nearest-cab and rate tasks, which must finish and leave no markers on
        // the map.
        for (String page : new String[]{null, "<html><body>Service Unavailable</body></html>"}) {
            Device.brokenService(page);
            home.findViewById(R.id.laysedan).performClick();
            assertTrue(Device.waitFor(() -> finished(HomeFragment.getNearestVehicle) && finished(HomeFragment.getVahicleRate)));
            assertEquals(0, map(home).markers.size());
        }
        Object times = HomeFragment.getNearestVehicleTime;
        home.findViewById(R.id.current).performClick();
        // current must start a new arrival-time task, seen as a different object in the static
        // field, and that task must finish despite the failing service.
        assertTrue(Device.waitFor(() -> HomeFragment.getNearestVehicleTime != times && finished(HomeFragment.getNearestVehicleTime)));

        before = ShadowAlertDialog.getLatestAlertDialog();
        home.findViewById(R.id.now).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // With the service failing, confirming a booking only toasts "Try again", and no new alert
        // follows.
        assertTrue(Device.waitFor(() -> "Try again".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Types into the address search and waits for the suggestions. */
    static Dialog search(HomeActivity home, String query, int suggestions) throws Exception {
        text(home, R.id.addressText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView field = dialog.findViewById(R.id.autoCompleteTextView1);
        // Setting the text triggers the autocomplete; waiting for the exact suggestion count
        // confirms that the lookup's answer reached the adapter.
        field.setText(query);
        assertTrue(Device.waitFor(() -> field.getAdapter().getCount() == suggestions));
        return dialog;
    }

    @Test
    public void outsideTheServiceAreaShowsThePanel() throws Exception {
        HomeActivity home = Device.home("home-6b", "9000000016");
        addressShown(home, "Chennai Central");
        // The one suggestion lies outside the service area: the panel appears, the label takes the
        // place, the sedan option is hidden and no cabs are marked.
        search(home, "mahabalipuram", 1).findViewById(R.id.positive_button).performClick();
        assertTrue(Device.waitFor(() -> home.findViewById(R.id.layoutofservicearea).getVisibility() == View.VISIBLE));
        assertTrue(text(home, R.id.addressText).getText().toString().startsWith("Mahabalipuram"));
        assertEquals(View.GONE, home.findViewById(R.id.laysedan).getVisibility());
        assertEquals(0, map(home).markers.size());
    }

    @Test
    public void choosingSedanHighlightsItAndFetchesItsCabsAndTariff() throws Exception {
        HomeActivity home = Device.home("home-7", "9000000007");
        addressShown(home, "Chennai Central");
        home.findViewById(R.id.laysedan).performClick();

        // The chosen option and an unchosen one must carry these two different background colours.
        assertEquals(0xd3d3d300, ((ColorDrawable) home.findViewById(R.id.laysedan).getBackground()).getColor());
        assertEquals(0x99000000, ((ColorDrawable) home.findViewById(R.id.layhatchback).getBackground()).getColor());
        // The markers are fetched again for the sedan type, which shows in the icon of the first
        // marker.
        assertTrue(Device.waitFor(() -> map(home).markers.size() == 2
                && map(home).markers.get(0).getIcon().resourceId == R.drawable.sedan1));
        assertEquals("SEDAN", map(home).markers.get(0).getTitle());

        // Waiting for the rate task first lets the dialog show the sedan's tariff, 200, where the
        // default hatch back shows 150 in bookNowShowsTheBookingNumber.
        assertTrue(Device.waitFor(() -> finished(HomeFragment.getVahicleRate)));
        home.findViewById(R.id.now).performClick();
        assertEquals("200", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ins_traveltype)).getText().toString());
    }

    @Test
    public void bookNowShowsTheBookingNumber() throws Exception {
        HomeActivity home = Device.home("home-8", "9000000008");
        home.findViewById(R.id.now).performClick();
        // Before the first address arrives, book now answers with this toast.
        assertEquals("Please wait for getting Location", ShadowToast.getTextOfLatestToast());

        addressShown(home, "Chennai Central");
        home.findViewById(R.id.now).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.vacant)).getText().toString().startsWith("Chennai Central"));
        assertEquals("150", ((TextView) dialog.findViewById(R.id.ins_traveltype)).getText().toString());
        // The name and phone come prefilled from the user that Device.signedUpHome registered for
        // this device id.
        assertEquals("Asha", ((EditText) dialog.findViewById(R.id.edtname)).getText().toString());
        assertEquals("9000000008", ((EditText) dialog.findViewById(R.id.edtphn)).getText().toString());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.confirm).performClick();

        AlertDialog answer = bookingAnswer(before);
        // The last entry of the service's list is taken as the booking just confirmed.
        BookingService.Booking booking = Device.service().bookings.get(Device.service().bookings.size() - 1);
        assertEquals("9000000008", booking.phone);
        assertEquals("HATCH BACK", booking.type);
        assertEquals("150", booking.tariff);
        assertEquals("Booing Number Is : " + booking.no, shadowOf(answer).getMessage().toString());
    }

    /** Opens the later dialog; the date layout (1 today, 2 tomorrow, 0 none) and the time are chosen. */
    static void bookLater(HomeActivity home, int dateLayout, int hour, int minute) {
        home.findViewById(R.id.later).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // dateLayout 0 clicks no date button, to reach the dialog's missing-date check.
        if (dateLayout != 0) {
            dialog.findViewById(dateLayout == 1 ? R.id.buttonLayout1 : R.id.buttonLayout2).performClick();
        }
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.findViewById(R.id.positive_button).performClick();
    }

    @Test
    public void bookLaterNeedsADateAndBooksForThen() throws Exception {
        HomeActivity home = Device.home("home-9", "9000000009");
        bookLater(home, 1, 10, 30);
        assertEquals("Please wait for getting Location", ShadowToast.getTextOfLatestToast());

        addressShown(home, "Chennai Central");
        bookLater(home, 0, 10, 30);
        // Without a chosen date, the dialog refuses with this toast.
        assertEquals("Select a date", ShadowToast.getTextOfLatestToast());

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        bookLater(home, 2, 9, 5);
        AlertDialog answer = bookingAnswer(before);
        BookingService.Booking booking = Device.service().bookings.get(Device.service().bookings.size() - 1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Layout 2 with 9 and 5 books tomorrow at 9:05: the date is in dd-MM-yyyy form and the
        // hour has no leading zero.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(tomorrow.getTime()), booking.date);
        assertEquals("9:05", booking.time);
        assertEquals("Booing Number Is : " + booking.no, shadowOf(answer).getMessage().toString());
    }

    @Test
    public void refusedBookingsShowTheServicesReason() throws Exception {
        HomeActivity home = Device.home("home-8b", "9000000018");
        addressShown(home, "Chennai Central");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Today at 0:00 lies in the past, so the service refuses and its reason becomes the
        // alert's message.
        bookLater(home, 1, 0, 0);
        assertEquals("The travel time has already passed", shadowOf(bookingAnswer(before)).getMessage().toString());

        // Users are keyed by device id, so removing this one makes the service treat the phone as
        // not signed up.
        Device.service().users.remove("home-8b");
        before = ShadowAlertDialog.getLatestAlertDialog();
        home.findViewById(R.id.now).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("This phone number has not signed up", shadowOf(bookingAnswer(before)).getMessage().toString());
    }

    @Test
    public void searchListsMatchingPlacesAndMovesTheMapThere() throws Exception {
        HomeActivity home = Device.home("home-10", "9000000010");
        addressShown(home, "Chennai Central");
        Dialog dialog = search(home, "marina", 1);
        AutoCompleteTextView field = dialog.findViewById(R.id.autoCompleteTextView1);
        // getView needs a parent to inflate against; the row is a single TextView holding the full
        // place text.
        View row = field.getAdapter().getView(0, null, new android.widget.FrameLayout(home));
        assertEquals("Marina Beach, Kamarajar Salai, Triplicane, Chennai, Tamil Nadu 600005", ((TextView) row).getText().toString());

        dialog.findViewById(R.id.positive_button).performClick();
        // The camera moves as soon as the suggestion is accepted, which is checked without
        // waiting, while the label's address arrives later.
        assertEquals(13.05, map(home).getCameraPosition().target.latitude, 1e-9);
        addressShown(home, "Marina Beach");
    }

    @Test
    public void currentMovesTheMapBackToTheLatestFix() throws Exception {
        HomeActivity home = Device.home("home-11", "9000000011");
        addressShown(home, "Chennai Central");
        search(home, "egmore", 1).findViewById(R.id.positive_button).performClick();
        // The search moved the camera away from the fix, so current's move back is visible.
        assertEquals(13.0732, map(home).getCameraPosition().target.latitude, 1e-9);

        home.findViewById(R.id.current).performClick();
        LatLng target = map(home).getCameraPosition().target;
        // current returns the camera to the fix that Device.prepare set.
        assertEquals(13.0827, target.latitude, 1e-9);
        assertEquals(80.2753, target.longitude, 1e-9);
    }

    @Test
    public void currentWithoutPermissionAsksAndAGrantMovesTheMap() throws Exception {
        HomeActivity home = Device.home("home-11b", "9000000021");
        addressShown(home, "Chennai Central");
        search(home, "egmore", 1).findViewById(R.id.positive_button).performClick();
        // Only fine location is withdrawn; the other permissions stay granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        home.findViewById(R.id.current).performClick();
        // Without the permission, current asks for it and leaves the camera where the search put
        // it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(13.0732, map(home).getCameraPosition().target.latitude, 1e-9);

        // Called as the platform would; HomeActivity passes the grant on to the fragment in the
        // container, which then moves the camera to the fix.
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(13.0827, map(home).getCameraPosition().target.latitude, 1e-9);
    }
}
