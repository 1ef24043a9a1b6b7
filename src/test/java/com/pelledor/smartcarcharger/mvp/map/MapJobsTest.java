package com.pelledor.smartcarcharger.mvp.map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.error.ErrorReporter;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.bean.NavigationHisBean;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;
import com.pelledor.smartcarcharger.mvp.map.address.EditAddressActivity;
import com.pelledor.smartcarcharger.mvp.map.record.MapRecordActivity;
import com.pelledor.smartcarcharger.mvp.map.result.MapResultActivity;
import com.pelledor.smartcarcharger.util.LocationUtil;
import com.pelledor.taidi.model.STLatLng;
import com.pelledor.taidi.model.STNavigation;
import com.pelledor.taidi.model.STPoiItem;
import com.pelledor.taidi.model.STTraffic;
import com.pelledor.taidi.service.LocationNaviManager;
import com.pelledor.taidi.service.PoiSearchListener;
import com.pelledor.taidi.speech.SpeechRecognizerManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map jobs (issue 9) with the AMap stand-ins, the place table and the app-server stand-in. */
public class MapJobsTest extends AccountTestBase {
    /**
     * All distances asserted below are measured from this point. setUpMap gives the voice SDK the
     * same coordinates as numbers.
     */
    private static final String HERE = "22.5431,114.0579"; // 福田, 深圳

    @Before
    public void setUpMap() {
        // Set for each test and cleared in clearFix. A test that clears it early, as
        // nearbySearchErrors does, has no fix for the rest of its run only.
        System.setProperty("amap.location", HERE);
        // The history test expects exactly one trip for this number, so each test needs a number
        // of its own.
        AppConfig.phoneNumber = newPhone();
        // AppConfig fields are static and outlive a test, so the voice dialogue state is reset
        // here. choosingByVoice counts errorCount up from 0 to 1 and then 2.
        AppConfig.homeAddress = AppConfig.companyAddress = null;
        AppConfig.errorCount = 0;
        // -1 is the value choosingByVoice expects after its rejected choices.
        AppConfig.pendingSelection = -1;
        AppConfig.isNavigating = AppConfig.isConfirmPending = AppConfig.isDenied = AppConfig.isTipPending = AppConfig.isSelectPending = false;
        com.pelledor.taidi.config.AppConfig.nluUrl = server.url() + "nlu";
        // The same point as HERE. voiceLocationServices later zeroes it to search as if no fix had
        // arrived.
        com.pelledor.taidi.config.AppConfig.latitude = 22.5431;
        com.pelledor.taidi.config.AppConfig.longitude = 114.0579;
    }

    @After
    public void clearFix() {
        System.clearProperty("amap.location");
    }

    /**
     * The id is null. Only the title and coordinates are read by the result rows and the route.
     */
    private static PoiItem poi(String title, double lat, double lon) {
        return new PoiItem(null, new LatLonPoint(lat, lon), title, "福田区");
    }

    /**
     * Already nearest first from HERE, about 407 m, 661 m and 1043 m away. The order and distances
     * asserted below depend on these coordinates.
     */
    private static ArrayList<PoiItem> foods() {
        ArrayList<PoiItem> list = new ArrayList<>();
        list.add(poi("西贝莜面村(中心城店)", 22.5400, 114.0600));
        list.add(poi("点都德(福田店)", 22.5372, 114.0587));
        list.add(poi("海底捞火锅(福田店)", 22.5339, 114.0559));
        return list;
    }

    /**
     * Rows get view holders only once the list has been measured and laid out. Without that,
     * findViewHolderForAdapterPosition can return null.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /**
     * Lays the list out again on every call, so rows bound since the last layout are found.
     * position is an adapter position.
     */
    private static View row(Activity a, int recycler, int position) {
        RecyclerView rv = a.findViewById(recycler);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the page the same way the nearby search does: the places go under map_list.
     */
    private MapResultActivity results(List<PoiItem> pois) {
        Intent intent = new Intent(app(), MapResultActivity.class).putParcelableArrayListExtra("map_list", new ArrayList<>(pois));
        return Robolectric.buildActivity(MapResultActivity.class, intent).setup().get();
    }

    /**
     * mode becomes the MAP extra. NEARBY shows the category grid and ROUTE shows the navigation
     * history.
     */
    private static MapRecordActivity record(String mode) {
        return Robolectric.buildActivity(MapRecordActivity.class, new Intent().putExtra("MAP", mode)).setup().get();
    }

    /** Runs the main looper's clock second by second, letting replies from other threads arrive in between. */
    private static void runClock(int seconds) throws InterruptedException {
        // Advancing one second at a time, instead of in one jump, lets replies posted from other
        // threads run before later timers. The 30 ms sleep gives those threads time to post.
        for (int second = 0; second < seconds; second++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(30);
        }
    }

    /** Waits for the in-app navigation page (started on an IO thread) and shows it. */
    private String routePage() {
        // The route page is searched in the application's queue of started activities, not in a
        // single page's queue.
        ShadowApplication shadowApp = shadowOf(app());
        Intent[] route = new Intent[1];
        waitFor("route page", () -> {
            // getNextStartedActivity removes each intent it returns. Intents ahead of the route
            // page are consumed here and no longer seen by later checks.
            for (Intent i; route[0] == null && (i = shadowApp.getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(AmapRouteActivity.class.getName())) route[0] = i;
            return route[0] != null;
        });
        ActivityController<AmapRouteActivity> page = Robolectric.buildActivity(AmapRouteActivity.class, route[0]).setup();
        // Only the title text of the route page is read. It holds the destination the tests look
        // for.
        return ((TextView) page.get().findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void nearbyCategoryOpensResultsNearestFirst() {
        MapRecordActivity page = record("NEARBY");
        RecyclerView grid = page.findViewById(R.id.recycler_nearby_type);
        assertEquals(12, grid.getAdapter().getItemCount());
        row(page, R.id.recycler_nearby_type, 2).performClick(); // 美食
        ShadowActivity shadow = shadowOf(page);
        // The search runs off the main thread, so the results page appears only after a wait.
        waitFor("results", () -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(MapResultActivity.class.getName(), intent.getComponent().getClassName());
        List<PoiItem> list = intent.getParcelableArrayListExtra("map_list");
        assertEquals(3, list.size()); // the one in 南山 is past 10 km
        assertEquals("西贝莜面村(中心城店)", list.get(0).getTitle());
        // The category page closes itself once it has handed over the results.
        assertTrue(page.isFinishing());
    }

    @Test
    public void tappedResultRowIsTheOneNavigatedTo() {
        AppConfig.naviType = 101; // the AMap app
        // With a package of this name installed, the app counts as present.
        // missingMapAppIsOfferedAndTheOfferStaysUp leaves it out.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app().getPackageManager()).installPackage(amap);
        MapResultActivity page = results(foods());
        View second = row(page, R.id.recycler_nearby_result, 1);
        assertEquals("2", ((TextView) second.findViewById(R.id.tv_result_position)).getText().toString());
        // 0.0059° of latitude (≈ 656 m) and 0.0008° of longitude (≈ 82 m) from HERE combine to ≈
        // 661 m.
        assertEquals("661米", ((TextView) second.findViewById(R.id.tv_nav_result_dis)).getText().toString());
        second.findViewById(R.id.rl_result_item).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", intent.getPackage());
        // The tapped row's coordinates go into the map app's URI, not the first row's.
        assertTrue(intent.getDataString(), intent.getDataString().contains("lat=22.5372&lon=114.0587"));
    }

    @Test
    public void missingMapAppIsOfferedAndTheOfferStaysUp() {
        AppConfig.naviType = 101; // the AMap app, not installed
        MapResultActivity page = results(foods());
        row(page, R.id.recycler_nearby_result, 0).findViewById(R.id.rl_result_item).performClick();
        // The offer is posted to the main looper, so the looper is idled before the dialog is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The page must stay open behind the offer.
        assertFalse(page.isFinishing());
    }

    @Test
    public void choosingByVoiceNavigatesToTheChosenPlace() {
        AppConfig.naviType = 100;
        results(foods());
        say("第五个"); // out of the list of 3
        // Each rejected number raises errorCount by one.
        waitFor("rejected", () -> AppConfig.errorCount == 1);
        // Zero is rejected as well, so choices count from one.
        say("第0个");
        waitFor("rejected", () -> AppConfig.errorCount == 2);
        // A rejected choice leaves no selection pending.
        assertEquals(-1, AppConfig.pendingSelection);
        say("第二个");
        // The second row in list order, 点都德, is the one navigated to.
        assertTrue(routePage().contains("前往点都德(福田店)"));
    }

    @Test
    public void singleResultListensForTheAnswerAndCancelCloses() {
        SpeechRecognizerManager.getInstance().cancel(); // what an earlier test left listening, or speaking
        com.pelledor.taidi.tts.TtsController.getInstance().interrupt();
        // A single place makes the page ask and listen for the answer itself.
        MapResultActivity page = results(foods().subList(0, 1));
        say("取消");
        waitFor("the page to close", page::isFinishing);
    }

    @Test
    public void closedMapPagesNoLongerListenAfterAPrompt() throws InterruptedException {
        ActivityController<MapRecordActivity> record = Robolectric.buildActivity(MapRecordActivity.class, new Intent().putExtra("MAP", "NEARBY")).setup();
        // Closing the page by voice and then destroying it must end its pending listening and
        // prompt steps. promptThenQuiet checks that none restart.
        say("返回主页");
        assertTrue(record.get().isFinishing());
        record.pause().stop().destroy();
        promptThenQuiet();

        AppConfig.naviType = 101; // the AMap app: the result page closes
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app().getPackageManager()).installPackage(amap);
        ActivityController<MapResultActivity> results = Robolectric.buildActivity(MapResultActivity.class,
                new Intent(app(), MapResultActivity.class).putParcelableArrayListExtra("map_list", foods())).setup();
        // The page must be listening before the tap, so the tap has a session to end.
        waitFor("listening", () -> SpeechRecognizerManager.getInstance().isRecognizing());
        row(results.get(), R.id.recycler_nearby_result, 0).findViewById(R.id.rl_result_item).performClick();
        // When the AMap app is set, the tap hands over and closes the page.
        assertTrue(results.get().isFinishing());
        results.pause().stop().destroy();
        promptThenQuiet();
    }

    /** Speaks a prompt, as the next screen would: when it ends, nothing listens or speaks again. */
    private static void promptThenQuiet() throws InterruptedException {
        com.pelledor.taidi.tts.TtsController speaker = com.pelledor.taidi.tts.TtsController.getInstance();
        // Read by reflection so the shadow's list of spoken texts can be counted.
        TextToSpeech tts = ReflectionHelpers.getField(speaker, "tts");
        speaker.interrupt(); // a prompt cut short leaves it speaking, and then nothing more is said
        VoiceController.speakText("好的");
        waitFor("the prompt's end", () -> !speaker.isSpeaking());
        // Counted after the prompt ends. A later utterance within the next 20 seconds would mean a
        // destroyed page still reacts.
        int said = shadowOf(tts).getSpokenTextList().size();
        runClock(20);
        assertEquals(said, shadowOf(tts).getSpokenTextList().size());
        assertFalse(SpeechRecognizerManager.getInstance().isRecognizing());
    }

    @Test
    public void understandingWithoutOperationOrRouteDataIsAskedAgain() throws Exception {
        // The first answer is not a MAP answer. The second is a MAP answer with ROUTE but no route
        // data. Both must bring the same re-ask.
        HttpServer nlu = nluAnswering("{\"service\":\"CHAT\",\"type\":\"chat\"}", "{\"service\":\"MAP\",\"type\":\"map\",\"operation\":\"ROUTE\"}");
        // A static count that earlier tests may have raised.
        AppConfig.intentErrorCount = 0;
        ActivityController<MapRecordActivity> page = Robolectric.buildActivity(MapRecordActivity.class, new Intent().putExtra("MAP", "ROUTE")).setup();
        try {
            TextToSpeech tts = ReflectionHelpers.getField(com.pelledor.taidi.tts.TtsController.getInstance(), "tts");
            String again = app().getString(R.string.navigation_intent_error1);
            say("随便聊聊");
            waitFor("asked again", () -> shadowOf(tts).getSpokenTextList().contains(again));
            say("导航");
            // The second miss repeats the same prompt; it is not a different one.
            waitFor("asked again twice", () -> shadowOf(tts).getSpokenTextList().stream().filter(again::equals).count() == 2);
        } finally {
            page.pause().stop().destroy(); // its listening steps end here, not in the next test
            nlu.stop(0);
        }
    }

    @Test
    public void inAppNavigationShowsRouteAndTheHistoryKeepsAndDeletesIt() {
        AppConfig.naviType = 100;
        MapResultActivity results = results(foods());
        // Row 2 is the farthest place, ≈ 1.04 km away.
        row(results, R.id.recycler_nearby_result, 2).findViewById(R.id.rl_result_item).performClick();
        assertTrue(routePage().contains("前往海底捞火锅(福田店)"));

        MapRecordActivity page = record("ROUTE");
        RecyclerView history = page.findViewById(R.id.recycler_navigation);
        // The history arrives from the server asynchronously.
        waitFor("history", () -> history.getAdapter().getItemCount() == 1);
        View trip = row(page, R.id.recycler_navigation, 0);
        assertEquals("海底捞火锅(福田店)", ((TextView) trip.findViewById(R.id.tv_navigation_name)).getText().toString());
        // The stored start is HERE's latitude, meaning the current fix and not the destination.
        assertEquals(22.5431, server.history(AppConfig.phoneNumber).get(0).get("startLatitude").getAsDouble(), 1e-6); // from the fix
        trip.findViewById(R.id.iv_navigation_del).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the deletion.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The row is gone locally before the server has answered.
        assertEquals(0, history.getAdapter().getItemCount());
        // The toast appears only after the server's reply.
        waitFor("deleted", () -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        List<Integer> left = new ArrayList<>();
        // A fresh request shows that the server itself no longer holds the trip. onError adds
        // nothing, so a failed request ends in a timeout of the wait.
        ApiClient.getInstance().getNavigationHistory(new Observer<NavigationHisBean>() {
            public void onSubscribe(Disposable d) { }
            public void onNext(NavigationHisBean bean) { left.add(bean.getData().size()); }
            public void onError(Throwable e) { }
            public void onComplete() { }
        });
        waitFor("the server's list", () -> !left.isEmpty());
        assertEquals(0, (int) left.get(0));
    }

    @Test
    public void aSecondNavigationLeavesNoEarlierWakeLockHeld() {
        AppConfig.naviType = 100;
        row(results(foods()), R.id.recycler_nearby_result, 0).findViewById(R.id.rl_result_item).performClick();
        assertTrue(routePage().contains("前往西贝莜面村(中心城店)"));
        // Taken straight after the first route, because getLatestWakeLock moves on to the second
        // one next.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        row(results(foods()), R.id.recycler_nearby_result, 1).findViewById(R.id.rl_result_item).performClick();
        assertTrue(routePage().contains("前往点都德(福田店)"));
        Robolectric.buildActivity(MapRecordActivity.class, new Intent().putExtra("MAP", "ROUTE")).setup().destroy(); // the navigation page, closed
        // The earlier lock must be released as well, not just the latest one.
        assertFalse(first.isHeld());
    }

    @Test
    public void homeSetFromTheNavigationPageIsShownThereAndGoingHomeNavigatesThere() throws InterruptedException {
        AppConfig.naviType = 100;
        ActivityController<MapRecordActivity> controller = Robolectric.buildActivity(MapRecordActivity.class, new Intent().putExtra("MAP", "ROUTE")).setup();
        MapRecordActivity record = controller.get();
        say("回家");
        TextToSpeech tts = ReflectionHelpers.getField(com.pelledor.taidi.tts.TtsController.getInstance(), "tts");
        // With no home set, the answer asks for a destination and starts no navigation.
        waitFor("the answer", () -> shadowOf(tts).getSpokenTextList().contains("尚未设置家庭地址，你可以直接说你要去哪里"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Listening resumes after the answer.
        waitFor("listening again", () -> com.pelledor.taidi.speech.SpeechRecognizerManager.getInstance().isRecognizing());

        record.findViewById(R.id.rl_home).performClick();
        Intent open = shadowOf(record).getNextStartedActivity();
        // rl_home opens the editor with MAP 0, and that editor saves to homeAddress, as asserted
        // below.
        assertEquals(0, open.getIntExtra("MAP", -1));
        // The navigation page is paused and stopped while the editor covers it, as on a device.
        controller.pause().stop();
        EditAddressActivity page = Robolectric.buildActivity(EditAddressActivity.class, open).setup().get();
        ((TextView) page.findViewById(R.id.et_address)).setText("深圳北站");
        page.findViewById(R.id.btn_search).performClick();
        RecyclerView list = page.findViewById(R.id.recycler_address);
        // The search data has exactly one match for the typed address.
        waitFor("places", () -> list.getAdapter().getItemCount() == 1);
        row(page, R.id.recycler_address, 0).performClick();
        waitFor("saved", page::isFinishing);
        assertEquals("深圳北站", AppConfig.homeAddress.getInfo());
        runClock(30); // the editor's time on screen: the page under it stays quiet
        assertFalse(record.isFinishing());

        // restart, result, then resume follows the framework's order: onActivityResult comes
        // before onResume, so the home text is already set when the page resumes.
        controller.restart();
        shadowOf(record).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        controller.resume();
        assertEquals("深圳北站", ((TextView) record.findViewById(R.id.tv_home_loaction)).getText().toString());
        // Once home is set, the same phrase navigates there.
        say("回家");
        assertTrue(routePage().contains("前往深圳北站"));
    }

    @Test
    public void withTheHistoryListExpandedMissesSpeakNoTipAndThePageStays() throws InterruptedException {
        MapRecordActivity record = record("ROUTE");
        waitFor("listening", () -> com.pelledor.taidi.speech.SpeechRecognizerManager.getInstance().isRecognizing());
        // With the history list expanded, misses only show a toast. No tip is spoken and the page
        // stays open.
        record.findViewById(R.id.tv_more_navigation).performClick();
        TextToSpeech tts = ReflectionHelpers.getField(com.pelledor.taidi.tts.TtsController.getInstance(), "tts");
        int spoken = shadowOf(tts).getSpokenTextList().size();
        runClock(40); // time for more misses than MAX_RETRY_COUNT
        assertEquals("No voice was detected", ShadowToast.getTextOfLatestToast());
        assertEquals(spoken, shadowOf(tts).getSpokenTextList().size());
        assertFalse(record.isFinishing());
    }

    /** Records what the voice SDK's location services report. */
    private static class Heard implements PoiSearchListener {
        final List<String> events = new ArrayList<>();
        public void onPoiListLoaded(List<STPoiItem> items) { events.add("list " + items.size() + " " + items.get(0).getTitle()); }
        /**
         * A current-location fix may come without a title, so the address is recorded in its
         * place.
         */
        public void onPoiSelected(STPoiItem item) { events.add("poi " + (item.getTitle() != null ? item.getTitle() : item.getAddress())); }
        public void onNavigationText(String keyword) { events.add("text " + keyword); }
        public void onTrafficStatus(String name, STLatLng latLng) { events.add("traffic " + name); }
        public void onSearchError(int code, String message) { events.add("error " + code); }
    }

    @Test
    public void voiceLocationServices() {
        LocationNaviManager lnm = LocationNaviManager.getInstance(app());
        Heard heard = new Heard();
        lnm.setCallback(heard);
        lnm.locateCurrent();
        waitFor("fix", () -> !heard.events.isEmpty());
        assertEquals("poi 深圳市福田区福中三路市民中心附近", heard.events.remove(0));
        // The fix also stores the area code in the SDK's config.
        assertEquals("440304", com.pelledor.taidi.config.AppConfig.adCode);

        com.pelledor.taidi.config.AppConfig.latitude = com.pelledor.taidi.config.AppConfig.longitude = 0; // as before any fix
        lnm.searchPoiList("加油站", "深圳");
        waitFor("list", () -> !heard.events.isEmpty());
        // Two stations are found even without a fix, and the first is reported.
        assertEquals("list 2 中国石化福华加油站", heard.events.remove(0));

        lnm.searchPoi("广州塔", "深圳"); // none in 深圳: the suggested city is searched
        waitFor("poi", () -> !heard.events.isEmpty());
        assertEquals("[poi 广州塔]", heard.events.toString());
        heard.events.clear();

        // Only the road is given. The reported text begins with the road name and a full-width
        // colon.
        lnm.queryTraffic(new Gson().fromJson("{\"road\":\"深南大道\"}", STTraffic.class));
        waitFor("traffic", () -> !heard.events.isEmpty());
        assertTrue(heard.events.remove(0).startsWith("traffic 深南大道："));

        // from is empty, so the route starts at the current position. The location permission is
        // granted first.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        lnm.navigate(new Gson().fromJson("{\"from\":\"\",\"from_city\":\"\",\"to\":\"世界之窗\",\"to_city\":\"\"}", STNavigation.class));
        assertTrue(routePage().contains("前往世界之窗"));
        // The spoken summary is the last event, after anything else navigate reported.
        assertEquals("text 从我的位置出发，前往世界之窗，全程约8.7公里", heard.events.get(heard.events.size() - 1));
    }

    @Test
    public void mapPageShowsAPlaceOrATrafficSpot() {
        STPoiItem poi = new STPoiItem();
        poi.setTitle("莲花山公园");
        poi.setAddress("福田区红荔路6030号");
        poi.setLat(22.5597);
        poi.setLon(114.0572);
        // The map extra selects the mode: POSITION shows one place with its name and address.
        Intent intent = new Intent().putExtra("position", poi).putExtra("map", "POSITION");
        MapActivity page = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals("莲花山公园\n福田区红荔路6030号", ((TextView) page.findViewById(R.id.tv_map_name)).getText().toString());
        // 莲花山 lies 0.0166° north and 0.0007° west of HERE, ≈ 1.85 km, shown as 1.8公里.
        assertTrue(((TextView) page.findViewById(R.id.tv_map_info)).getText().toString().endsWith("1.8公里"));

        // In TRAFFIC_CONDITION mode, MAP carries the road text and tiffic carries the spot.
        intent = new Intent().putExtra("MAP", "深南大道：车多缓行").putExtra("tiffic", new STLatLng(22.5407, 114.0570)).putExtra("map", "TRAFFIC_CONDITION");
        page = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals("路况", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
        // The spot is ≈ 280 m from HERE, so it is shown in metres.
        assertTrue(((TextView) page.findViewById(R.id.tv_map_info)).getText().toString().endsWith("米"));
    }

    @Test
    public void distancesAreMetresThenKilometres() {
        // The same point as HERE gives 0 m.
        assertEquals("0米", LocationUtil.formatDistance(new LatLng(22.5431, 114.0579)));
        // ≈ 2.85 km south and ≈ 12.49 km west of HERE, ≈ 12.8 km, shown in kilometres with one
        // decimal.
        assertEquals("12.8公里", LocationUtil.formatDistance(new LatLng(22.5175, 113.9363)));
    }

    /** Records a nearby search's outcome. */
    private static class Found implements LocationUtil.SearchCallback {
        String error;
        List<PoiItem> pois;
        public void onItem(PoiItem poiItem) { }
        public void onError(String e) { error = e; }
        public void onPois(List<PoiItem> list) { pois = list; }
    }

    @Test
    public void nearbySearchErrors() {
        Found found = new Found();
        LocationUtil search = new LocationUtil(app());
        search.setCallback(found);
        search.searchPoi("广州塔", ""); // none in 深圳: the suggested city is searched
        // Either outcome ends the wait, so a wrong outcome fails in the asserts rather than as a
        // timeout.
        waitFor("the suggested city", () -> found.pois != null || found.error != null);
        assertNull(found.error);
        assertEquals("广州塔", found.pois.get(0).getTitle());
        found.pois = null;

        // A keyword with no match anywhere yields not_found_address.
        search.searchPoi("火星基地", "");
        waitFor("nothing found", () -> found.error != null);
        assertEquals(app().getString(R.string.not_found_address), found.error);

        System.clearProperty("amap.location"); // and no device fix
        found.error = null;
        List<String> shown = new ArrayList<>();
        // The listener collects what ErrorReporter would show.
        ErrorReporter.setListener(shown::add);
        search.searchPoi("美食", "");
        waitFor("no location", () -> found.error != null);
        assertEquals("获取位置信息失败", found.error);
        assertNull(found.pois);
        assertTrue(shown.isEmpty()); // the main thread is not held for the map error
        // Only once the main looper has run does the single MAP report appear.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("[MAP]", shown.toString());
        // The listener is static, so it is cleared for later tests.
        ErrorReporter.setListener(null);
    }
}
