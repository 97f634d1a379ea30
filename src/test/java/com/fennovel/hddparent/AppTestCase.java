/*
 * Base for the app's Robolectric tests. Before each test it starts the stub server with fresh data
 * on a free port, points both API addresses at it, advances the clock and clears FileProvider's
 * cache. After each test it stops the server and restarts the RxJava schedulers. The static
 * helpers sign in through the app's API service, launch activities, type, click and wait, and each
 * idles the main looper so posted work runs before the next step.
 */
package com.fennovel.hddparent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.entity.LoginBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

/**
 * Base of the app's tests: the server stand-in runs on this machine with fresh data for each test,
 * and the helpers drive screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * signIn() with no arguments uses these, and the tests expect the stub data to hold this
     * account and card.
     */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    public static final String IMEI = "865000000000001";

    @Before
    public void startServer() throws Exception {
        // a free port for each test, so test runs side by side don't clash; both addresses lead to it
        int port = StubServer.start("stubs/server/data.json", 0);
        // Replaces the first colon-digits-slash part of the online URL with the new port and
        // assigns the result to both the online and test URL, so either address reaches the stub.
        // The switch call then moves the API manager to the online address.
        ApiManager.onlineUrl = ApiManager.testUrl = ApiManager.onlineUrl.replaceFirst(":\\d+/", ":" + port + "/");
        ApiManager.getInstance().switchToOnlineServer();
        // the clock starts near zero under Robolectric; NonFastClickListener would drop the first click
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // FileProvider keeps the first test's files directory in a static cache; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        StubServer.stop();
        // end the periodic refreshes that screens left open by this test started (e.g. the location tab's)
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** Signs in through the app's own service and stores the session as LoginActivity does. */
    public static void signIn(String phone, String password, String imei) {
        // The password is sent as its MD5 hash, and the signature covers the same four values
        // passed to login.
        String md5 = SecurityUtil.MD5(password);
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "login");
        params.put("phone", phone);
        params.put("password", md5);
        LoginBean bean = ApiManager.getInstance().getApiService()
                .login("1", "login", SecurityUtil.getSign(params), phone, md5).blockingFirst();
        Hawk.put("phone", phone);
        Hawk.put("token", bean.token);
        Hawk.put("refreshToken", bean.refreshToken);
        Hawk.put("userId", bean.userId);
        // With a null imei no card is stored, leaving the session without a selected card, as
        // noCardLeadsToAdding needs.
        if (imei != null) {
            Hawk.put("imei", imei);
        }
    }

    public static void signIn() {
        signIn(PHONE, PASSWORD, IMEI);
    }

    /** Idles the main looper until the condition holds (server calls run on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // Uses the real clock rather than Robolectric's, so the 8 second limit bounds how long
        // other threads have to answer.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Idling before each check runs the callbacks those threads posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets queued server answers arrive and the main looper run them. */
    public static void settle() {
        // Ten rounds of idling and 30 ms sleeps, about 300 ms in all, then a final idle for
        // anything posted during the last sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible; idling
        // then runs the work those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activity the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so a second call gives the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Next activity started anywhere in the app. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        // Idles so work posted in response, such as button state updates, has run before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
