package analytics;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.google.gson.JsonObject;
import com.transsion.athena.entry.config.GlobalConfig;
import com.velsatec.weathers.AppLauncher;
import com.velsatec.weathers.StandIns;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job: an event the app fires on a user action is stored by Athena and uploaded to the analytics server. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void agreeingToThePrivacyPolicyReachesTheAnalyticsServer() throws Exception {
        AppLauncher.startProviders();
        AppLauncher.launch();
        // The server pushes this tid at once, and a config pull is due (library state lives on between tests).
        StandIns.athena.setTidConfig(EventId.TID_GDPR, 0, 100, 0, 1, 0);
        GlobalConfig.getInstance().setPullTime(-1);
        long clicked = System.currentTimeMillis();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppLauncher.waitFor(() -> StandIns.athena.records().stream().anyMatch(r -> isAgreement(r, clicked)), 20000));
    }

    private static boolean isAgreement(JsonObject record, long after) {
        if (record.get("tid").getAsInt() != EventId.TID_GDPR) {
            return false;
        }
        JsonObject event = record.getAsJsonArray("events").get(0).getAsJsonObject();
        return event.get("event").getAsString().equals("gdpr") && event.get("ts").getAsLong() >= after
                && event.getAsJsonObject("data").get("result").getAsString().equals("0");
    }
}
