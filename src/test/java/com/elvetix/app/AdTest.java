package com.elvetix.app;

import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.qq.e.ads.splash.SplashADListener;
import com.solsarex.yhfgdtad.BannerCallback;
import com.solsarex.yhfgdtad.DialogADListener;
import com.solsarex.yhfgdtad.NativeAdListener;
import com.solsarex.yhfgdtad.RewardVideoListener;
import com.solsarex.yhfgdtad.SpUtils;
import com.solsarex.yhfgdtad.YHFGdtApi;
import com.solsarex.yhfgdtad.ZyNativeADUnifiedListener;
import com.solsarex.yhfgdtad.ZyVideoViewActivity;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(ServerRunner.class)
public class AdTest {
    /** "<name>.<callback>(<first argument>)" of every listener call, in order. */
    private final List<String> events = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, String name) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object first = args == null ? "" : args[0] instanceof List ? ((List<?>) args[0]).size() : args[0];
            events.add(name + "." + method.getName() + "(" + first + ")");
            return null;
        });
    }

    private void awaitEvents(String... expected) {
        idleUntil(() -> Arrays.stream(expected).allMatch(e -> events.stream().anyMatch(x -> x.startsWith(e))));
    }

    /** Waits for init's answer from the ad-position service, then opens a screen holding one new container for each slot. */
    private static Activity screenWith(FrameLayout... containers) {
        idleUntil(() -> !SpUtils.getInstance(RuntimeEnvironment.getApplication()).getStringValueFromSp("zyAdList").isEmpty());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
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
        awaitEvents("splash.onADPresent", "banner.onSuccess", "native.onADExposure", "draw.onADLoaded(2)",
                "dialog.onADExposure", "reward.onADShow", "reward.onReward", "reward.onADClose");
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.contains("onNoAD") || e.contains("onError")
                || e.contains("onFailed") || e.equals("reward.onReward()")));
        for (FrameLayout container : box) {
            assertEquals(1, container.getChildCount());
        }

        YHFGdtApi.showTheVideoView(activity);
        VideoView video = Robolectric.buildActivity(ZyVideoViewActivity.class, started(activity, ZyVideoViewActivity.class))
                .setup().get().findViewById(com.solsarex.yhfgdtad.R.id.zy_video_view);
        ShadowVideoView player = shadowOf(video);
        assertEquals(SpUtils.getInstance(activity).getStringValueFromSp("zyVdeoPath"), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void withoutAnAnswerTheLastPositionIsUsed() {
        FrameLayout[] box = new FrameLayout[1];
        Activity activity = screenWith(box);
        YHFGdtApi.showSplash(activity, box[0], recorder(SplashADListener.class, "first"));
        awaitEvents("first.onADPresent");
        System.setProperty("elvetix.server", "http://127.0.0.1:1/");
        YHFGdtApi.showSplash(activity, box[0], recorder(SplashADListener.class, "again"));
        awaitEvents("again.onADPresent");
        assertTrue(events.stream().noneMatch(e -> e.startsWith("again.onNoAD")));
    }
}
