import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mitavex.goldencalltaxicabbooking.activity.HomeActivity;
import com.mitavex.goldencalltaxicabbooking.activity.MainActivity;
import com.mitavex.goldencalltaxicabbooking.fragment.HomeFragment;
import com.mitavex.goldencalltaxicabbooking.network.Webservice;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part: the booking-service stand-in, and a device as the user has it. */
public class Device {
    static BookingService service;
    static ActivityController<HomeActivity> homeController;

    /** Starts the stand-in once per sandbox and points the app at it. */
    static BookingService service() throws Exception {
        if (service == null) {
            service = new BookingService(0);
            System.setProperty("bookingservice.url", service.url());
        }
        return service;
    }

    /** Permissions granted, a device id, GPS on and a last-known fix at the given point. */
    static void prepare(String deviceId, double latitude, double longitude) throws Exception {
        Webservice.URL = service().url(); // an earlier test's brokenService
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A signed-up user's start-up, up to the HomeActivity that it opens. */
    static HomeActivity home(String deviceId, String phone) throws Exception {
        prepare(deviceId, 13.0827, 80.2753);
        return signedUpHome(deviceId, phone);
    }

    /** The same on a device already prepared. */
    static HomeActivity signedUpHome(String deviceId, String phone) throws Exception {
        if (HomeFragment.timer != null) {
            HomeFragment.timer.cancel(); // an earlier test's map
        }
        service().users.put(deviceId, new String[]{"Asha", "asha@example.com", phone, "secret"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeController = Robolectric.buildActivity(HomeActivity.class, nextStarted(main)).setup();
        return homeController.get();
    }

    /**
     * Points the app at a service that answers every request with this error page, or with none
     * (null: it hangs up), until the next prepare.
     */
    static void brokenService(String page) throws IOException {
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            if (page != null) {
                exchange.sendResponseHeaders(503, page.length());
                exchange.getResponseBody().write(page.getBytes(StandardCharsets.US_ASCII));
            }
            exchange.close();
        });
        broken.start();
        Webservice.URL = "http://127.0.0.1:" + broken.getAddress().getPort() + BookingService.PATH;
    }

    /** Waits for the next activity that this one starts (null if none within 10 s). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits until every task started before now has run and handed over its result. */
    static void settle() throws InterruptedException {
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Runs the main looper, its clock and the real threads until the condition holds (10 s at most). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
