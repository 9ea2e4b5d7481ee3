import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.mitavex.goldencalltaxicabbooking.R;
import com.mitavex.goldencalltaxicabbooking.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void unknownDeviceSeesTheSignupButton() throws Exception {
        Device.prepare("unknown-1", 13.0827, 80.2753);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View signup = activity.findViewById(R.id.opendialog);
        assertTrue(Device.waitFor(() -> signup.getVisibility() == View.VISIBLE));
    }
}
