package com.elvetix.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.elvetix.app.ui.myView.LoadingDailog;
import com.elvetix.server.Store;
import com.elvetix.testing.ServerRunner;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Shared helpers of the Robolectric tests: server state, waiting for replies, reading the screen. */
public final class TestSupport {
    public static final String ACCOUNT = "demo@elvetix.test";
    public static final String PASSWORD = "demo1234";

    private TestSupport() {
    }

    public static Store store() {
        return ServerRunner.server.store;
    }

    /** Runs the main looper until the condition holds (replies arrive on it); fails after 15 s. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper for that much real time (its clock does not move), time for replies to arrive. */
    public static void idleRealTime(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits until the view tree of the activity shows the text. */
    public static void waitForText(Activity activity, String text) {
        idleUntil(() -> screen(activity).contains(text));
    }

    /** The texts shown in the activity's window, one a line. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    public static String screen(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** The first view under root that matches. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root showing exactly text. */
    public static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first view under root of the type. */
    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The next intent the activity started for the given screen (others, such as permission requests, skipped). */
    public static Intent started(Activity activity, Class<?> screen) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Whether a loading dialog (BaseActivity.loading) is showing. */
    public static boolean loadingShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDailog && d.isShowing());
    }

    /** Points the app at a port where nothing answers (so the reward video and uploads fail), or back at the server. */
    public static void serverDown(boolean down) {
        System.setProperty("elvetix.server", down ? "http://127.0.0.1:1/" : ServerRunner.server.baseUrl());
    }

    /** Stores a login token of the seeded account as LoginActivity does, issued by the server. */
    public static String loginDemo() {
        return loginAs(store().userByAccount(ACCOUNT).s("_id"));
    }

    public static String loginAs(String userId) {
        String token = "test-" + userId + "-" + System.nanoTime();
        store().tokens.put(token, userId);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("tokenWBH", token).commit();
        return token;
    }
}
