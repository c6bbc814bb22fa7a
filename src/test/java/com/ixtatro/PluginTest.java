package com.ixtatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ixtatro.ads.UniAds;
import com.ixtatro.ads.admob.AdmobBanner;
import com.ixtatro.stubs.ConversionApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What every test starts from: a started activity whose game view is a plain View, a proxy that
 * records each call as "name[args]", and the static state of the process as at a cold start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    private static ConversionApiServer conversionServer;
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    protected final IAppProxy proxy = (IAppProxy) java.lang.reflect.Proxy.newProxyInstance(
            IAppProxy.class.getClassLoader(), new Class<?>[]{IAppProxy.class},
            (self, method, args) -> {
                calls.add(method.getName() + java.util.Arrays.toString(args == null ? new Object[0] : args));
                return null;
            });
    protected Activity activity;
    protected View gameView;

    @Before
    public void coldStart() throws Exception {
        // ProcessLifecycleOwner is a static singleton: attach it anew to this test's application.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        set(owner, "startedCounter", 0);
        set(owner, "resumedCounter", 0);
        set(owner, "pauseSent", true);
        set(owner, "stopSent", true);
        set(owner, "registry", new LifecycleRegistry(owner));
        ProcessLifecycleOwner.init$lifecycle_process_release(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"admob", "banner", "mediumRectangle", "interstitialAd", "rewardedAd", "rewardedInterstitialAd", "openAd"}) {
            set(null, UniAds.class, name, null);
        }
        for (String name : new String[]{"bannerEnable", "mediumRectangleEnable", "interstitialAdEnable", "rewardedAdEnable", "rewardedInterstitialAdEnable", "openAdEnable"}) {
            set(null, UniAds.class, name, false);
        }
        set(null, AdmobBanner.class, "originalMainContainerHeight", 0);
        InvokerKt.getGoogleConversion().setEndpoint(conversionServer().getEndpoint());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gameView = new View(activity);
        activity.setContentView(gameView);
    }

    @After
    public void clearStandInData() {
        for (String name : new String[]{"stubs.conversion.response", "stubs.remoteconfig", "stubs.storage.dir",
                "stubs.facebook.applink", "stubs.adjust.attribution"}) {
            System.clearProperty(name);
        }
    }

    /** The stand-in of the conversion API, one for the whole run, so that no test reaches Google. */
    protected static ConversionApiServer conversionServer() throws java.io.IOException {
        if (conversionServer == null) conversionServer = new ConversionApiServer();
        return conversionServer;
    }

    protected void init(int bannerType, boolean enableUniAds) {
        InvokerKt.init(activity, gameView, bannerType, 1f, proxy, 7, enableUniAds);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + 5_000_000_000L; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            idle();
        }
    }

    protected boolean called(String call) {
        return calls.contains(call);
    }

    /** Runs the main looper, and with it the ad daemon, for that many seconds of looper time. */
    protected static void runFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    protected static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    protected static void set(Object target, String name, Object value) throws Exception {
        set(target, target.getClass(), name, value);
    }

    protected static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
