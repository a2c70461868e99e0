/*
 * Drives the library's log handler and transfer log directly. Each test writes tid config, either
 * as JSON through AppConfig.setServerData or through StandIns.athena.setTidConfig, then saves
 * tracks or raw records, runs a check or upload, and reads what the server received. The helpers
 * filter that server's records by tid and flatten them into events in arrival order, so the
 * assertions compare the n value of each event sent.
 */
package com.transsion.athena.data.logobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.google.gson.JsonObject;
import com.transsion.athena.data.transfer.AthenaTransferLog;
import com.transsion.athena.entry.Track;
import com.transsion.athena.entry.config.AppConfig;
import com.transsion.athena.entry.config.GlobalConfig;
import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.velsatec.weathers.StandIns;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The Athena library's rules for storing and uploading tracks: tid config, cache limits, network gate and config
 * sync, against the analytics server stand-in. Each test has tids of its own (library state lives for the JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class AthenaLogHandlerTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void aTidPushesWhenItsIntervalHasPassedOrItsItemLimitIsReached() {
        // With an item limit of 2 in num, the first check pushes because nothing was pushed yet,
        // the second finds one item and waits, and the third finds two and sends them after the
        // first.
        AppConfig.getInstance().setServerData("{\"10179101\":{\"cv\":10,\"ur\":100,\"iw\":0,\"ct\":1,\"num\":2}}");
        AthenaLogHandler handler = new AthenaLogHandler();
        handler.save(track(10179101, "{\"n\":\"1\"}"));
        handler.checkUpload(10179101); // never pushed: due
        handler.save(track(10179101, "{\"n\":\"2\"}"));
        handler.checkUpload(10179101); // pushed a moment ago, one item cached: waits
        assertEquals(List.of("1"), sent(10179101));

        handler.save(track(10179101, "{\"n\":\"3\"}"));
        handler.checkUpload(10179101); // two items cached: due
        assertEquals(List.of("1", "2", "3"), sent(10179101));
    }

    @Test
    public void tracksTheTidConfigOptsOutOfAreNotStored() {
        int hash = Math.abs(DeviceInfo.getGAId().hashCode()) % 100;
        // A range that leaves this device's bucket out: for bucket 42 it is 43 to 99, and for
        // bucket 99 it is 0 to 98. The range of 10179201 is the bucket alone.
        String outside = hash < 99 ? "\"gmin\":" + (hash + 1) + ",\"gmax\":99" : "\"gmin\":0,\"gmax\":98";
        AppConfig.getInstance().setServerData("{\"10179201\":{\"cv\":0,\"ur\":100,\"iw\":0,\"ct\":1,\"gmin\":" + hash
                + ",\"gmax\":" + hash + "},\"10179202\":{\"cv\":0,\"ur\":100,\"iw\":0,\"ct\":1," + outside
                + "},\"10179203\":{\"cv\":-1,\"ur\":100,\"iw\":0,\"ct\":1}}");
        AthenaLogHandler handler = new AthenaLogHandler();
        for (int tid = 10179201; tid <= 10179203; tid++) {
            handler.save(track(tid, "{\"n\":\"1\"}"));
        }
        // 10179203 is opened up only after its save, so an empty result for it shows the track was
        // dropped at save time rather than held back at upload.
        AppConfig.getInstance().setServerData("{\"10179203\":{\"cv\":0,\"ur\":100,\"iw\":0,\"ct\":1}}");
        handler.checkUpload(-1);

        assertEquals(List.of("1"), sent(10179201));
        assertEquals(List.of(), sent(10179202));
        assertEquals(List.of(), sent(10179203));
    }

    @Test
    public void addedValuesAreMergedIntoOneRecord() {
        AppConfig.getInstance().setServerData("{\"10179301\":{\"cv\":0,\"ur\":100,\"iw\":0,\"ct\":1}}");
        AthenaLogHandler handler = new AthenaLogHandler();
        handler.save(track(10179301, "{\"count\":\"2&add\"}"));
        handler.save(track(10179301, "{\"count\":\"3&add\"}"));
        handler.checkUpload(10179301);

        List<JsonObject> events = events(10179301);
        assertEquals(1, events.size());
        // The two &add values 2 and 3 arrive as one event, whose count in its shifty object is 5.
        assertEquals(5, events.get(0).getAsJsonObject("shifty").get("count").getAsInt());
    }

    @Test
    public void theOldestRecordsAreDroppedOverTheCacheSize() {
        AthenaTransferLog log = new AthenaTransferLog(CoreUtil.getContext());
        // Each record string is 1005 characters. Two come to 2010, under the 2500 limit; the third
        // makes 3015, over it, so the oldest is dropped.
        GlobalConfig.getInstance().setMaxCacheSize(2500);
        try {
            for (int n = 1; n <= 3; n++) {
                log.saveRecord(record(10179401, String.valueOf(n), 950), "10179401", 1);
            }
        } finally {
            // Put back in finally so the 2500 limit does not outlive this test in the shared
            // library state.
            GlobalConfig.getInstance().setMaxCacheSize(0);
        }
        assertTrue(log.submitRecorder(10179401));
        assertEquals(List.of("2", "3"), sent(10179401));
    }

    @Test
    public void theNetworkFlagDecidesWhenATidMayUpload() {
        AppConfig.getInstance().setServerData("{\"10179501\":{\"cv\":0,\"ur\":100,\"iw\":0,\"ct\":0},"
                + "\"10179502\":{\"cv\":0,\"ur\":100,\"iw\":1,\"ct\":0},\"10179503\":{\"cv\":0,\"ur\":100,\"iw\":2,\"ct\":0}}");
        ShadowConnectivityManager network = shadowOf(CoreUtil.getContext().getSystemService(ConnectivityManager.class));
        AthenaTransferLog log = new AthenaTransferLog(CoreUtil.getContext());
        // Two records for the Wi-Fi-only tid, in streams 0 and 1, set by the last argument.
        log.saveRecord(record(10179502, "0", 0), "10179502", 0);
        log.saveRecord(record(10179502, "1", 0), "10179502", 1);

        // mobile data only
        assertTrue(log.canUpload("10179501", 0));
        // iw 0 may upload on mobile data while iw 1 may not, so nothing of 10179502 reaches the
        // server yet.
        assertFalse(log.submitRecorder(10179502));
        assertEquals(List.of(), sent(10179502));
        // Wi-Fi: the Wi-Fi-only tid uploads both its streams
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertTrue(log.submitRecorder(10179502));
        assertEquals(List.of("0", "1"), sent(10179502));
        // iw 2 is refused even on Wi-Fi.
        assertFalse(log.canUpload("10179503", 0));
        // no data connection
        network.clearAllNetworks();
        // Without any network even iw 0 is refused.
        assertFalse(log.canUpload("10179501", 0));
    }

    @Test
    public void theServerConfigIsSyncedWhenDueAndRetriedAfterAFailure() {
        StandIns.athena.setTidConfig(10179601, 5, 100, 1, 0, 7);
        GlobalConfig global = GlobalConfig.getInstance();
        AthenaLogHandler handler = new AthenaLogHandler();
        // Hit counts are cumulative over the JVM, so the test compares against the count taken
        // here.
        int pulls = StandIns.athena.hits("/logconf/v1/secret");
        String url = System.getProperty("athena.server.url");
        // Port 1 on the loopback address makes the pull fail; the URL is put back in finally so
        // later pulls reach the server.
        System.setProperty("athena.server.url", "http://127.0.0.1:1");
        try {
            global.setPullTime(-1);
            handler.checkAthenaConfig(); // server unreachable
            // A failed pull leaves the pull time at -1, so the config is still due.
            assertEquals(-1, global.getPullTime());
        } finally {
            System.setProperty("athena.server.url", url);
        }

        handler.checkAthenaConfig(); // still due: pulls
        assertNotEquals(-1, global.getPullTime());
        // After the pull the tid has a push duration of 5 minutes from its 5 and a network flag of
        // 1, and the threshold is 150 KB.
        assertEquals(150 * 1024L, global.getThreshold());
        assertEquals(5 * 60_000L, AppConfig.getInstance().findConfigByTid(10179601).getTidConfig().getPushDuration());
        assertEquals(1, AppConfig.getInstance().queryNetWorkFlag(10179601));
        assertTrue(StandIns.athena.hits("/logconf/v1/secret") > pulls);

        pulls = StandIns.athena.hits("/logconf/v1/secret");
        // Right after a pull the config is not due, so no request is made.
        handler.checkAthenaConfig(); // pulled a moment ago: not due
        assertEquals(pulls, StandIns.athena.hits("/logconf/v1/secret"));
    }

    private static Track track(int tid, String json) {
        Track track = new Track();
        track.setTid(tid);
        track.setEventName("test");
        track.setJsonData(json);
        return track;
    }

    /** A stored record as the library writes it, with {@code pad} bytes of padding. */
    private static String record(int tid, String n, int pad) {
        return "{\"tid\":" + tid + ",\"events\":[{\"data\":{\"n\":\"" + n + "\"}}],\"pad\":\"" + "x".repeat(pad) + "\"}";
    }

    /** The events of the tid the analytics server has received, oldest first. */
    private static List<JsonObject> events(int tid) {
        // Flattens each of the tid's records into its events, keeping the server's order.
        return StandIns.athena.records().stream().filter(r -> r.get("tid").getAsInt() == tid)
                .flatMap(r -> r.getAsJsonArray("events").asList().stream()).map(e -> e.getAsJsonObject())
                .collect(Collectors.toList());
    }

    /** The "n" of each event of the tid the analytics server has received. */
    private static List<String> sent(int tid) {
        return events(tid).stream().map(e -> e.getAsJsonObject("data").get("n").getAsString()).collect(Collectors.toList());
    }
}
