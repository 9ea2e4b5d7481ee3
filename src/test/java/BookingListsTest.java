/*
 * Robolectric tests of the three booking lists behind drawer entries 1, 2 and 3: upcoming,
 * completed and all rides. Each test seeds bookings for its own phone number into the service held
 * by Device, starts a signed-up user through Device.home, opens an entry and reads the rows back
 * one view id at a time with column. Some tests also cancel a booking from the upcoming list, hold
 * the service's answer while the user changes screens, or point the app at a failing service. The
 * service lives in a static field, so distinct phone numbers and device ids keep one test's
 * bookings out of another's lists.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavex.goldencalltaxicabbooking.R;
import com.mitavex.goldencalltaxicabbooking.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Jobs 12 to 15: upcoming bookings and cancelling one, completed bookings, all rides. */
@RunWith(RobolectricTestRunner.class)
public class BookingListsTest {

    /** A booking of this phone in the service, days from now (negative: past), with its status. */
    static BookingService.Booking seed(String phone, int days, String pickup, boolean cancelled) throws Exception {
        BookingService.Booking booking = new BookingService.Booking();
        // Seconds and nanoseconds are cut so that when matches its H:mm text exactly; a booking at
        // five past nine stores the time "9:05", with no leading zero on the hour.
        booking.when = LocalDateTime.now().plusDays(days).withSecond(0).withNano(0);
        // Post-increment on the shared counter gives every seeded booking its own number, also
        // across tests that share the service.
        booking.no = String.valueOf(Device.service().nextBookingNo++);
        booking.phone = phone;
        booking.date = booking.when.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        booking.time = booking.when.format(DateTimeFormatter.ofPattern("H:mm"));
        booking.pickup = pickup;
        booking.type = "SEDAN";
        booking.cancelled = cancelled;
        Device.service().bookings.add(booking);
        return booking;
    }

    /** Picks a drawer entry and lets the main looper run its screen change. */
    static void pick(HomeActivity home, int entry) throws Exception {
        ((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(null, entry, entry);
        // The condition holds at once, so this only idles the main looper for 100 ms, which runs
        // the fragment transaction that displayView committed.
        Device.waitFor(() -> true);
    }

    /** Opens a drawer entry and waits for its list or its "nobooking" panel. */
    static ListView open(HomeActivity home, int entry) throws Exception {
        pick(home, entry);
        // Waits for the new screen's view to be inflated before its list is looked up.
        Device.waitFor(() -> home.findViewById(R.id.listviewjson) != null);
        ListView list = home.findViewById(R.id.listviewjson);
        // A list counts as loaded once it has an adapter or the empty-state panel is shown; if
        // neither happens within 10 s, the test fails.
        assertTrue(Device.waitFor(() -> list.getAdapter() != null || home.findViewById(R.id.nobooking).isShown()));
        return list;
    }

    /** The texts of one view of each row. */
    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // The adapter is checked on each pass, so a list without one yields an empty column
        // instead of throwing; each row is inflated fresh by getView with no recycled view.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void upcomingListsThisPhonesBookingsStillAhead() throws Exception {
        String phone = "9000000012";
        // Of these five bookings only the two that lie ahead and are not cancelled for this phone
        // should show, nearest first: the past one, the cancelled one and the other phone's one
        // are left out.
        BookingService.Booking egmore = seed(phone, 1, "Egmore", false);
        seed(phone, 2, "T Nagar", false);
        seed(phone, -1, "Marina Beach", false);
        seed(phone, 3, "Guindy", true);
        seed("9000000099", 1, "Anna Nagar", false);
        ListView list = open(Device.home("lists-12", phone), 1);
        assertEquals(List.of("Egmore", "T Nagar"), column(list, R.id.location));
        assertEquals(egmore.date, column(list, R.id.dates).get(0));
        assertEquals(egmore.no, column(list, R.id.status11).get(0));
    }

    @Test
    public void cancellingShowsTheAnswerAndReloadsWithoutIt() throws Exception {
        String phone = "9000000013";
        BookingService.Booking egmore = seed(phone, 1, "Egmore", false);
        seed(phone, 2, "T Nagar", false);
        ListView list = open(Device.home("lists-13", phone), 1);
        cancelFirst(list);

        assertTrue(Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Booking " + egmore.no + " has been cancelled", shadowOf(answer).getMessage().toString());
        // cancelFirst submits without touching the reason, so the reason the dialog checks by
        // default is what reaches the service.
        assertEquals("Change of plan", egmore.reason);
        // The list reloads after the cancel; waiting for exactly one row shows that the cancelled
        // booking is gone.
        assertTrue(Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals(List.of("T Nagar"), column(list, R.id.location));
    }

    /** Picks the list's first booking and submits its cancel with the reason checked from the start. */
    static void cancelFirst(ListView list) {
        // A freshly built row view for position 0 is passed as the clicked view; the click opens
        // the cancel dialog, which is then the latest dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void leavingAListBeforeItsAnswerKeepsTheAppRunning() throws Exception {
        String phone = "9000000022";
        BookingService.Booking egmore = seed(phone, 1, "Egmore", false);
        HomeActivity home = Device.home("lists-22", phone);
        ListView list = open(home, 1);
        synchronized (Device.service()) { // the service answers only once the user has gone home
            cancelFirst(list);
            // Entry 0 comes last, so the cancel's answer can only arrive with the home screen
            // showing, after three list screens have been created and removed.
            for (int entry : new int[]{1, 2, 3, 0}) {
                pick(home, entry);
            }
        }
        // Leaving the synchronized block lets the service answer; settle then waits for the
        // pending cancel task to finish.
        Device.settle();
        assertTrue(egmore.cancelled);
        // The late answer must not change the title away from the home entry's.
        assertEquals("GOLDEN CALLTAXI", home.getActionBar().getTitle().toString());
    }

    @Test
    public void aFailingServiceNeitherConfirmsACancelNorBreaksTheLists() throws Exception {
        String phone = "9000000023";
        seed(phone, 1, "Egmore", false);
        BookingService.Booking tNagar = seed(phone, 2, "T Nagar", false);
        HomeActivity home = Device.home("lists-23", phone);
        ListView list = open(home, 1);
        cancelFirst(list);
        assertTrue(Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        // With null, every request ends with the connection closed and no response.
        Device.brokenService(null);
        cancelFirst(list);
        Device.settle();
        // String.valueOf keeps a null message from throwing; whichever alert is latest must not
        // carry the cancel confirmation.
        assertFalse(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("cancelled"));
        assertFalse(tNagar.cancelled);

        Device.brokenService("<html><body>Service Unavailable</body></html>");
        // With a 503 page as every answer, each of the three list screens must end with no
        // adapter.
        for (int entry = 1; entry <= 3; entry++) {
            pick(home, entry);
            Device.settle();
            assertNull(((ListView) home.findViewById(R.id.listviewjson)).getAdapter());
        }
    }

    @Test
    public void completedListsThisPhonesPastBookings() throws Exception {
        String phone = "9000000014";
        seed(phone, -2, "Marina Beach", false);
        // Only the booking two days back counts as completed: the cancelled past one and the
        // future one are left out. This row layout names its place view place.
        seed(phone, -1, "Egmore", true);
        seed(phone, 1, "T Nagar", false);
        ListView list = open(Device.home("lists-14", phone), 2);
        assertEquals(List.of("Marina Beach"), column(list, R.id.place));
    }

    @Test
    public void allRidesListsEveryBookingWithItsStatus() throws Exception {
        String phone = "9000000015";
        seed(phone, -2, "Marina Beach", false);
        seed(phone, -1, "Egmore", true);
        seed(phone, 1, "T Nagar", false);
        ListView list = open(Device.home("lists-15", phone), 3);
        // All three appear oldest first, each with the status that its date and cancel flag give
        // it.
        assertEquals(List.of("Marina Beach", "Egmore", "T Nagar"), column(list, R.id.place));
        assertEquals(List.of("Completed", "Cancelled", "Upcoming"), column(list, R.id.status1));
    }

    @Test
    public void historyListsShowEachRideOnceAfterLeavingAndComingBack() throws Exception {
        String phone = "9000000017";
        seed(phone, -2, "Royapuram", false);
        seed(phone, 1, "Egmore", false);
        HomeActivity home = Device.home("lists-17", phone);
        for (int entry = 2; entry <= 3; entry++) {
            ListView list = open(home, entry);
            Object firstLoad = list.getAdapter();
            // The activity goes through pause, stop, restart and resume; a different adapter
            // object afterwards shows that the screen loaded its rows again.
            Device.homeController.pause().stop().restart().resume();
            assertTrue(Device.waitFor(() -> list.getAdapter() != firstLoad));
            // Each ride appears once: entry 2 has only the past ride, and entry 3 has the past and
            // the upcoming one, so a reload replaces rows instead of adding to them.
            assertEquals(entry == 2 ? List.of("Royapuram") : List.of("Royapuram", "Egmore"), column(list, R.id.place));
        }
    }

    @Test
    public void eachListShowsNoBookingWhenThePhoneHasNone() throws Exception {
        // This phone has no seeded bookings, so every list entry must show the nobooking panel and
        // set no adapter.
        HomeActivity home = Device.home("lists-none", "9000000016");
        for (int entry = 1; entry <= 3; entry++) {
            ListView list = open(home, entry);
            assertEquals(View.VISIBLE, home.findViewById(R.id.nobooking).getVisibility());
            assertEquals(null, list.getAdapter());
        }
    }
}
