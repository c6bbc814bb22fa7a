/*
 * Calls the plug-in's data entry points after init, as the game does. It then checks what reaches
 * the log tags, the storage folder and the proxy calls recorded by PluginTest. Logs are searched
 * line by line for all expected parts. System properties chosen before init decide the remote
 * config, the storage folder, the deferred app link and the Adjust attribution. PluginTest clears
 * these properties after each test.
 */
package com.ixtatro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The data agents, started as the game starts them, read from the stand-ins' logs and the proxy. */
public class DataTest extends PluginTest {
    /**
     * Gives each test new files, which are deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * All parts must appear in one log line. Parts spread over different lines do not match.
     */
    private static boolean logged(String tag, String... parts) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> {
            for (String part : parts) if (!log.msg.contains(part)) return false;
            return true;
        });
    }

    @Test
    public void missionsReachTalkingDataAndFirebase() {
        init(2, false);
        InvokerKt.logMissionBegin("m1");
        InvokerKt.logMissionCompleted("m1");
        InvokerKt.logMissionFailed("m2", "boss");
        assertTrue(logged("TalkingData", "mission onBegin: m1"));
        assertTrue(logged("TalkingData", "mission onCompleted: m1"));
        assertTrue(logged("TalkingData", "mission onFailed: m2 boss"));
        assertTrue(logged("FirebaseAnalytics", "level_start", "level_name=m1:String"));
        // Success is sent as a Long, 1 or 0. A failure also carries its cause.
        assertTrue(logged("FirebaseAnalytics", "level_end", "level_name=m1:String", "success=1:Long"));
        assertTrue(logged("FirebaseAnalytics", "level_end", "level_name=m2:String", "success=0:Long", "cause=boss:String"));
    }

    @Test
    public void levelReachesFirebaseAndTalkingData() {
        init(2, false);
        InvokerKt.logLevel(5);
        assertTrue(logged("FirebaseAnalytics", "level_up", "level=5:Long"));
        assertTrue(logged("TalkingData", "setLevel: 5"));
    }

    /**
     * Firebase keeps each value's Java type. TalkingData gets the same parameters printed as a map
     * without types.
     */
    @Test
    public void eventsKeepTheirValueTypes() {
        init(2, false);
        InvokerKt.logEvent("e1", "p", "s");
        InvokerKt.logEvent("e2", "p", 3);
        InvokerKt.logEvent("e3", "p", 1.5f);
        InvokerKt.logEvent("e4", "p", 2.5);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", 1L);
        params.put("b", true);
        InvokerKt.logEvent("e5", params);
        assertTrue(logged("FirebaseAnalytics", "e1 {", "p=s:String"));
        assertTrue(logged("FirebaseAnalytics", "e2 {", "p=3:Integer"));
        assertTrue(logged("FirebaseAnalytics", "e3 {", "p=1.5:Float"));
        assertTrue(logged("FirebaseAnalytics", "e4 {", "p=2.5:Double"));
        assertTrue(logged("FirebaseAnalytics", "e5 {", "a=1:Long", "b=true:Boolean"));
        assertTrue(logged("TalkingData", "onEvent: e2 {p=3}"));
        assertTrue(logged("TalkingData", "onEvent: e5 {a=1, b=true}"));
    }

    @Test
    public void typedEventsAreConvertedByTypeName() {
        init(2, false);
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> types = new LinkedHashMap<>();
        // Each row is name, value and type name. A null type keeps the key out of types, so "u"
        // stays a String. The Int64 value is beyond int range.
        String[][] rows = {{"d", "1.5", "Double"}, {"l", "9000000000", "Int64"}, {"i", "7", "Int32"},
                {"b", "TRUE", "Boolen"}, {"n", "yes", "Boolen"}, {"s", "12", "String"}, {"u", "34", null}};
        for (String[] row : rows) {
            params.put(row[0], row[1]);
            if (row[2] != null) types.put(row[0], row[2]);
        }
        InvokerKt.logEventWithTypes("typed", params, types);
        // "Boolen", as spelled, turns "TRUE" into true and "yes" into false.
        assertTrue(logged("FirebaseAnalytics", "typed {", "d=1.5:Double", "l=9000000000:Long", "i=7:Integer",
                "b=true:Boolean", "n=false:Boolean", "s=12:String", "u=34:String"));
        // TalkingData keeps the insertion order of the LinkedHashMap.
        assertTrue(logged("TalkingData", "onEvent: typed {d=1.5, l=9000000000, i=7, b=true, n=false, s=12, u=34}"));
    }

    /** init, with Storage's uploads going to a new folder. */
    private File initWithStorage() throws java.io.IOException {
        File storage = folder.newFolder("storage");
        // The folder is set before init, so uploads go there.
        System.setProperty("stubs.storage.dir", storage.getPath());
        init(2, false);
        return storage;
    }

    @Test
    public void uploadsReachStorage() throws Exception {
        File storage = initWithStorage();
        // The two-argument form uploads base64 content under the given name. The one-argument form
        // below uploads a local file under its own file name.
        InvokerKt.uploadFile("save.txt", "aGVsbG8=");
        File local = folder.newFile("log.txt");
        Files.write(local.toPath(), "log".getBytes(StandardCharsets.UTF_8));
        InvokerKt.uploadFile(local.getPath());
        // The looper runs so the uploads finish before their files are read.
        idle();
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(storage, "save.txt").toPath()));
        assertArrayEquals("log".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(storage, "log.txt").toPath()));
        assertTrue(logged("FirebaseAgent", "uploadFile: save.txt uploaded"));
    }

    @Test
    public void malformedBase64UploadsNothing() throws Exception {
        File storage = initWithStorage();
        // Malformed base64 throws at once from the call, and no file is written.
        assertThrows(IllegalArgumentException.class, () -> InvokerKt.uploadFile("bad.txt", "a=b=c"));
        assertFalse(new File(storage, "bad.txt").exists());
    }

    /**
     * Records the order in which fixBaseCameraBug calls pause and resume on the view it is given.
     */
    public static class PlayerView extends View {
        final List<String> calls = new ArrayList<>();

        public PlayerView(Context context) { super(context); }

        public void pause() { calls.add("pause"); }

        public void resume() { calls.add("resume"); }
    }

    @Test
    public void fixBaseCameraBugPausesThenResumesThePlayer() {
        PlayerView player = new PlayerView(activity);
        InvokerKt.fixBaseCameraBug(player);
        idle();
        assertEquals(List.of("pause", "resume"), player.calls);
    }

    @Test
    public void remoteConfigReachesTheProxyAsJson() throws Exception {
        // The config holds a number, a float, a boolean, a string and a nested object.
        System.setProperty("stubs.remoteconfig", "{\"n\":5,\"f\":1.5,\"b\":true,\"s\":\"x\",\"o\":{\"k\":1}}");
        init(2, false);
        // If the call never came, get() throws and the test fails.
        String call = calls.stream().filter(c -> c.startsWith("triggerRemoteConfigFetched")).findFirst().get();
        // The proxy records "name[args]", so cutting off the prefix and the final "]" leaves the
        // single JSON argument.
        JSONObject json = new JSONObject(call.substring("triggerRemoteConfigFetched[".length(), call.length() - 1));
        assertEquals(5, json.length());
        // Every value arrives as a string. The nested object arrives as its JSON text.
        assertEquals("5", json.getString("n"));
        assertEquals("1.5", json.getString("f"));
        assertEquals("true", json.getString("b"));
        assertEquals("x", json.getString("s"));
        assertEquals(1, new JSONObject(json.getString("o")).getInt("k"));
    }

    @Test
    public void userIdReachesTheProxy() {
        init(2, false);
        // The user id is passed on as 32 lowercase hex digits.
        assertTrue(calls.stream().anyMatch(call -> call.matches("triggerUserIdAvailable\\[[0-9a-f]{32}]")));
    }

    @Test
    public void deferredAppLinkReachesAdjust() {
        System.setProperty("stubs.facebook.applink", "game://open/level/3");
        init(2, false);
        assertTrue(logged("Adjust", "appWillOpenUrl: game://open/level/3"));
    }

    @Test
    public void adjustAttributionReachesTheProxy() {
        System.setProperty("stubs.adjust.attribution", "{\"network\":\"Net\",\"campaign\":\"Camp\",\"adgroup\":\"Group\",\"creative\":\"Art\"}");
        init(2, false);
        // Adjust fills only the network, campaign, ad group and creative slots and leaves the
        // others null. The Google case fills all seven.
        assertTrue(called("triggerMediaSourceTracked[Net, null, Camp, null, Group, null, Art]"));
    }
}
