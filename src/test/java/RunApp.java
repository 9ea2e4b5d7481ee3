/*
 * Launches MainActivity under Robolectric, then hands Device.waitFor a condition that holds once
 * start-up either shows the signup button or starts another activity. Only when no activity was
 * started does it fill and confirm the signup dialog and take the intent that follows. Either way
 * it builds HomeActivity from that intent, and the print overloads walk each screen's view tree
 * depth-first.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitavex.goldencalltaxicabbooking.R;
import com.mitavex.goldencalltaxicabbooking.activity.HomeActivity;
import com.mitavex.goldencalltaxicabbooking.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (mvn -q test -Dtest=RunApp): Android is the host, here Robolectric. This plays the host's
 * part: the booking-service stand-in, the device, the launch of MainActivity, and a user who signs up
 * when start-up offers it; it prints each screen that the app reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        Device.prepare("358240051111110", 13.0827, 80.2753);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View signup = main.findViewById(R.id.opendialog);
        Intent[] home = new Intent[1];
        // The intent is kept in a one-element array because a lambda may only read effectively
        // final locals. getNextStartedActivity removes the intent it returns, so the intent has to
        // be kept the first time it appears.
        Device.waitFor(() -> signup.isShown() || (home[0] = shadowOf(main).getNextStartedActivity()) != null);
        print(main);
        if (home[0] == null) {
            signup.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            StartupTest.fillAll(dialog, "priya@example.com", "Priya", "9876543210", "secret", "secret");
            System.out.println("(signing up as Priya, 9876543210)");
            dialog.findViewById(R.id.confirm).performClick();
            home[0] = Device.nextStarted(main);
        }
        // Robolectric only records started activities, so HomeActivity is built here from the
        // captured intent to see its screen.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        TextView suv = activity.findViewById(R.id.txtkmsuv);
        Device.waitFor(() -> suv.length() > 0);
        print(activity);
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so returning here skips
        // the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
