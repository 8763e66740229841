/*
 * Tests using Robolectric that call each YHFGdtApi ad entry point and check which listener
 * callbacks fire. Every listener is a dynamic proxy that logs its calls to events, and awaitEvents
 * idles the main looper until the wanted entries appear. Most tests first wait in screenWith for
 * init to store the ad list. Some start a loopback HttpServer through fakeAdService and redirect
 * the ad package to it with the elvetix.server property, changing its reply between calls to steer
 * the next request.
 */
package com.elvetix.app;

import static android.os.Looper.getMainLooper;
import static com.elvetix.app.TestSupport.idleRealTime;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.serverDown;
import static com.elvetix.app.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.qq.e.ads.splash.SplashADListener;
import com.solsarex.yhfgdtad.BannerCallback;
import com.solsarex.yhfgdtad.DialogADListener;
import com.solsarex.yhfgdtad.NativeAdListener;
import com.solsarex.yhfgdtad.RewardVideoListener;
import com.solsarex.yhfgdtad.SpUtils;
import com.solsarex.yhfgdtad.Utils;
import com.solsarex.yhfgdtad.YHFGdtApi;
import com.solsarex.yhfgdtad.ZyNativeADUnifiedListener;
import com.solsarex.yhfgdtad.ZyVideoViewActivity;
import com.elvetix.testing.ServerRunner;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

@RunWith(ServerRunner.class)
public class AdTest {
    /** "<name>.<callback>(<first argument>)" of every listener call, in order. */
    private final List<String> events = new ArrayList<>();

    /**
     * Builds a proxy for type in which every method call appends one entry to events and returns
     * null, which suits these listeners' void methods.
     */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, String name) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only the first argument is logged. No arguments give "()" and a List gives its size,
            // e.g. two loaded ads log "draw.onADLoaded(2)".
            Object first = args == null ? "" : args[0] instanceof List ? ((List<?>) args[0]).size() : args[0];
            events.add(name + "." + method.getName() + "(" + first + ")");
            return null;
        });
    }

    private void awaitEvents(String... expected) {
        // the clock moves too, for what is shown after a delay
        idleUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // Matching is by prefix and in any order: "reward.onReward" accepts whatever ad id
            // follows, and each wanted entry needs just one match.
            return Arrays.stream(expected).allMatch(e -> events.stream().anyMatch(x -> x.startsWith(e)));
        });
    }

    /** "path?body" of each request the fake ad-position service got. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Read on every request, so set() between calls changes the fake's reply without restarting
     * it.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();
    private HttpServer fake;

    /** Points the ad package at a fake ad-position service that answers every request with body. */
    private void fakeAdService(String body) throws IOException {
        answer.set(body);
        // Port 0 lets the system pick a free loopback port, which is read back below for the
        // property.
        fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.createContext("/", exchange -> {
            // Recorded before the reply is sent, so the request is already in the list when the ad
            // package gets its answer.
            requests.add(exchange.getRequestURI().getPath() + "?" + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] reply = answer.get().getBytes(UTF_8);
            // Always status 200 with a fixed length, so only the body differs between tests.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        fake.start();
        // Redirects HttpUtils and HUCRequest URLs to the fake while keeping their paths, such as
        // /api/adList and /api/event.
        System.setProperty("elvetix.server", "http://127.0.0.1:" + fake.getAddress().getPort() + "/");
    }

    @After
    public void stopFake() {
        if (fake != null) {
            // Stops at once, without waiting for open exchanges.
            fake.stop(0);
        }
    }

    /** Waits for init's answer from the ad-position service, then opens a screen holding one new container for each slot. */
    private static Activity screenWith(FrameLayout... containers) {
        // Waits until init has stored a non-empty "zyAdList" preference, so the ad calls find
        // positions.
        idleUntil(() -> !SpUtils.getInstance(RuntimeEnvironment.getApplication()).getStringValueFromSp("zyAdList").isEmpty());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        // Fills the caller's array in place, which is how tests reach the containers; passing zero
        // containers is allowed.
        for (int i = 0; i < containers.length; i++) {
            containers[i] = new FrameLayout(activity);
            root.addView(containers[i]);
        }
        activity.setContentView(root);
        return activity;
    }

    @Test
    public void eachEntryPointReachesItsShownCallback() {
        FrameLayout[] box = new FrameLayout[3];
        Activity activity = screenWith(box);
        YHFGdtApi.showSplash(activity, box[0], recorder(SplashADListener.class, "splash"));
        YHFGdtApi.addBanner(activity, box[1], recorder(BannerCallback.class, "banner"));
        YHFGdtApi.addNativeAd(activity, box[2], recorder(NativeAdListener.class, "native"));
        YHFGdtApi.getDrawNativeAD(activity, 2, recorder(ZyNativeADUnifiedListener.class, "draw"));
        YHFGdtApi.showAdDialog(activity, recorder(DialogADListener.class, "dialog"));
        YHFGdtApi.showRewardVideo(activity, recorder(RewardVideoListener.class, "reward"));
        // Each entry point has at least one wanted prefix; reward must show, reward and close.
        awaitEvents("splash.onADPresent", "banner.onSuccess", "native.onADExposure", "draw.onADLoaded(2)",
                "dialog.onADExposure", "reward.onADShow", "reward.onReward", "reward.onADClose");
        // Any failure callback fails the test. So does "reward.onReward()", which is how recorder
        // logs an empty ad id.
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.contains("onNoAD") || e.contains("onError")
                || e.contains("onFailed") || e.equals("reward.onReward()")));
        // Splash, banner and native must each have put exactly one view in their own container.
        for (FrameLayout container : box) {
            assertEquals(1, container.getChildCount());
        }

        YHFGdtApi.showTheVideoView(activity);
        // Built with the intent obtained through started for ZyVideoViewActivity, so the player
        // sees what showTheVideoView sent.
        VideoView video = Robolectric.buildActivity(ZyVideoViewActivity.class, started(activity, ZyVideoViewActivity.class))
                .setup().get().findViewById(com.solsarex.yhfgdtad.R.id.zy_video_view);
        ShadowVideoView player = shadowOf(video);
        // The player must be given the stored "zyVdeoPath" URI and be started.
        assertEquals(SpUtils.getInstance(activity).getStringValueFromSp("zyVdeoPath"), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void aDialogAdShowsASecondAfterItArrivesWithoutHoldingTheScreen() {
        Activity activity = screenWith();
        YHFGdtApi.showAdDialog(activity, recorder(DialogADListener.class, "dialog"));
        // Two real seconds let the reply arrive while the looper clock stands still, so no
        // exposure may have fired yet.
        idleRealTime(2000);
        assertTrue(events.toString(), events.isEmpty());
        // 1.1 s of looper time then yields exactly one exposure, so the delay runs on the looper
        // clock and no other callback was made.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(List.of("dialog.onADExposure()"), events);
    }

    @Test
    public void aLandingPageAfterTheVideoShowsBeforeTheVideoCloses() {
        Activity activity = screenWith();
        // With landingPagePercent at 100, the test expects a dialog after the reward, and
        // onADClose only once that dialog is dismissed.
        SpUtils.getInstance(activity).saveIntToSp("landingPagePercent", 100);
        YHFGdtApi.showRewardVideo(activity, recorder(RewardVideoListener.class, "reward"));
        awaitEvents("reward.onReward");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(events.contains("reward.onADClose()"));
        ShadowDialog.getLatestDialog().dismiss();
        awaitEvents("reward.onADClose");
    }

    @Test
    public void aFailedVideoIsReportedOnceAndTheNextRequestStartsAfresh() throws IOException {
        Activity activity = screenWith();
        // isNeedRetry is 1. The first answer must give onError, and the widened second answer must
        // give a normal close. Only the first listener may ever see onError, and with code 5004.
        SpUtils.getInstance(activity).saveIntToSp("isNeedRetry", 1);
        fakeAdService("{\"data\":\"JL-o1-none\"}");
        YHFGdtApi.showRewardVideo(activity, recorder(RewardVideoListener.class, "first"));
        awaitEvents("first.onError");
        answer.set("{\"data\":\"JL-o1-none,JL-o2-1234567\"}");
        YHFGdtApi.showRewardVideo(activity, recorder(RewardVideoListener.class, "second"));
        awaitEvents("second.onADClose");
        assertEquals(List.of("first.onError(5004)"), events.stream().filter(e -> e.contains("onError")).collect(Collectors.toList()));
    }

    @Test
    public void aPositionWithoutAnIdMeansNoAd() throws IOException {
        FrameLayout[] box = new FrameLayout[1];
        Activity activity = screenWith(box);
        // Answers of one entry from the fake must give onNoAD for the splash and onError(7000) for
        // the reward video.
        fakeAdService("{\"data\":\"KP-o1\"}");
        YHFGdtApi.showSplash(activity, box[0], recorder(SplashADListener.class, "splash"));
        awaitEvents("splash.onNoAD");
        answer.set("{\"data\":\"JL-o1\"}");
        YHFGdtApi.showRewardVideo(activity, recorder(RewardVideoListener.class, "reward"));
        awaitEvents("reward.onError(7000)");
    }

    @Test
    public void aBrokenAdListKeepsTheLastGoodOne() throws IOException {
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        idleUntil(() -> !sp.getStringValueFromSp("zyAdList").isEmpty());
        String good = sp.getStringValueFromSp("zyAdList");
        // An answer whose data is an object must not overwrite the stored list. After the
        // /api/adList request is seen, one more real second allows any write to land.
        fakeAdService("{\"data\":{}}");
        YHFGdtApi.init(RuntimeEnvironment.getApplication(), YHFGdtApi.getsZyId());
        idleUntil(() -> requests.stream().anyMatch(r -> r.startsWith("/api/adList")));
        idleRealTime(1000);
        assertEquals(good, sp.getStringValueFromSp("zyAdList"));
    }

    @Test
    public void aStatusReportCarriesTheGivenEvent() throws Exception {
        fakeAdService("{\"code\":\"200\"}");
        // getUpdateStatus must return the report with event 2210, and the first request the fake
        // received must carry it as "&event=2210&".
        JSONObject returned = Utils.getUpdateStatus(RuntimeEnvironment.getApplication(), 2210, "splash_1", "1", "pos-1");
        idleUntil(() -> requests.stream().anyMatch(r -> r.startsWith("/api/event")));
        assertEquals(2210, returned.getInt("event"));
        assertTrue(requests.toString(), requests.get(0).contains("&event=2210&"));
    }

    @Test
    public void withoutAVideoTheCloseButtonClosesThePlayer() {
        // With an empty "zyVdeoPath", the close button must still be visible, and clicking it must
        // finish the player.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).saveStringToSp("zyVdeoPath", "");
        ZyVideoViewActivity player = Robolectric.buildActivity(ZyVideoViewActivity.class).setup().get();
        View close = player.findViewById(com.solsarex.yhfgdtad.R.id.zy_video_view_close_iv);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void withoutAnAnswerTheLastPositionIsUsed() {
        FrameLayout[] box = new FrameLayout[1];
        Activity activity = screenWith(box);
        YHFGdtApi.showSplash(activity, box[0], recorder(SplashADListener.class, "first"));
        awaitEvents("first.onADPresent");
        // After serverDown(true), the second splash must still present with no onNoAD, reusing
        // what the first request got.
        serverDown(true);
        YHFGdtApi.showSplash(activity, box[0], recorder(SplashADListener.class, "again"));
        awaitEvents("again.onADPresent");
        assertTrue(events.stream().noneMatch(e -> e.startsWith("again.onNoAD")));
    }
}
