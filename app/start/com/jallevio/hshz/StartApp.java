package com.jallevio.hshz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/**
 * The host (not a test): starts the manifest's launcher activity under Robolectric against the stand-in server, as
 * Android would, follows the activities the app starts and finishes, runs the services it starts, and prints what
 * each screen shows, its toasts and notifications, and the intents that leave the app. The user's part, if wanted,
 * comes from -Dhshz.user: steps separated by ';' — "tap:TEXT" taps the view showing TEXT, "type:HINT=TEXT" types
 * TEXT into the field hinting HINT ("sms:PHONE" as TEXT types the code of the last SMS that PHONE got), "page:N"
 * turns the shown ViewPager to page N, "back" presses back, "install:PACKAGE" installs another app on the phone,
 * "relaunch" opens the app again from the launcher; each step runs once the app has settled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.Notifications.class)
public class StartApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private String shown = "";
    private Toast toast;

    /** The phone's notification shade: prints each notification as it is posted or taken away. */
    @Implements(NotificationManager.class)
    public static class Notifications extends ShadowNotificationManager {
        @Override
        @Implementation
        protected void notify(String tag, int id, Notification notification) {
            super.notify(tag, id, notification);
            int max = notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX);
            System.out.println("-- notification " + id + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (max > 0 ? " | progress " + notification.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + max : ""));
        }

        @Override
        @Implementation
        protected void cancel(String tag, int id) {
            super.cancel(tag, id);
            System.out.println("-- notification " + id + " removed");
        }
    }

    @Test
    public void run() {
        TestApp.server();
        Application app = RuntimeEnvironment.getApplication();
        grantPermissions(app);
        launch(app);
        run(Long.getLong("hshz.seconds", 8));
        for (String step : System.getProperty("hshz.user", "").split(";")) {
            if (step.isEmpty()) continue;
            System.out.println("-- user: " + step);
            act(step, app);
            run(Long.getLong("hshz.seconds", 8));
        }
    }

    /** The user accepts the permissions that the app asks for. */
    private static void grantPermissions(Application app) {
        try {
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(asked);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void launch(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        start(main.setClassName(app, launcher.activityInfo.name));
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty() && !stack.peek().get().isFinishing()) stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(type, intent).setup());
            print();
        } catch (ClassNotFoundException e) {
            System.out.println("!! no activity " + intent.getComponent());
        }
    }

    /** Lets the app run for the given seconds of its time, following its activities and printing its screens. */
    private void run(long seconds) {
        Application app = RuntimeEnvironment.getApplication();
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() == null) {
                    System.out.println("-> outside the app: " + next);
                } else {
                    start(next);
                }
            }
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) startService(next);
            services.removeIf(service -> {
                if (!shadowOf(service.get()).isStoppedBySelf()) return false;
                service.destroy();
                System.out.println("-- service " + service.get().getClass().getSimpleName() + " stopped");
                return true;
            });
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().restart().resume();
            }
            print();
        }
    }

    /** Runs the service as Android does: created, then given the intent (an IntentService handles it on its own thread). */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            System.out.println("-- service " + type.getSimpleName() + " started: " + intent.getExtras());
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
        } catch (ClassNotFoundException e) {
            System.out.println("!! no service " + intent.getComponent());
        }
    }

    private void print() {
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (stack.isEmpty()) {
            if (!shown.isEmpty()) System.out.println("== the app has closed");
            shown = "";
            return;
        }
        Activity top = stack.peek().get();
        List<String> texts = new ArrayList<>();
        collect(top.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("| dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        String screen = "== " + top.getClass().getSimpleName() + "\n   " + String.join(" | ", texts);
        // a screen is printed again when more than its numbers (a countdown, a clock) change
        if (!screen.replaceAll("[0-9]", "").equals(shown.replaceAll("[0-9]", ""))) System.out.println(screen);
        shown = screen;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) texts.add("web page " + ((WebView) view).getUrl());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private void act(String step, Application app) {
        Activity top = stack.isEmpty() ? null : stack.peek().get();
        if (step.equals("relaunch")) {
            launch(app);
        } else if (step.equals("back") && top != null) {
            top.onBackPressed();
        } else if (step.startsWith("tap:")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), step.substring(4)) : null;
            if (found == null && top != null) found = find(top.getWindow().getDecorView(), step.substring(4));
            if (found == null) System.out.println("!! nothing shows " + step.substring(4));
            else found.performClick();
        } else if (step.startsWith("type:") && top != null) {
            String[] hintAndText = step.substring(5).split("=", 2);
            EditText field = first(top.getWindow().getDecorView(), EditText.class, e -> hintAndText[0].equals(String.valueOf(e.getHint())));
            String text = hintAndText[1].startsWith("sms:") ? TestApp.lastSmsCode(hintAndText[1].substring(4)) : hintAndText[1];
            if (field == null) System.out.println("!! no field hints " + hintAndText[0]);
            else field.setText(text);
        } else if (step.startsWith("install:")) {
            PackageInfo info = new PackageInfo();
            info.packageName = step.substring(8);
            shadowOf(app.getPackageManager()).installPackage(info);
        } else if (step.startsWith("page:") && top != null) {
            ViewPager pager = first(top.getWindow().getDecorView(), ViewPager.class, p -> true);
            if (pager != null) pager.setCurrentItem(Integer.parseInt(step.substring(5)));
        }
    }

    /** The clickable view that shows the text (the text's own view, or the nearest parent that takes clicks). */
    private static View find(View view, String text) {
        View shows = first(view, TextView.class, t -> t.getText().toString().equals(text));
        for (View v = shows; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) return v;
        }
        return shows;
    }

    /** The first shown view of the type that matches, depth first. */
    private static <T extends View> T first(View view, Class<T> type, Predicate<T> matches) {
        if (!view.isShown()) return null;
        if (type.isInstance(view) && matches.test(type.cast(view))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type, matches);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
