/*
 * Drives the plug-in under Robolectric as a game host would. It starts a local conversion server
 * and points the plug-in at it before init. Then it enables every ad format, shows each one once
 * it is available, and logs a level and an event. Proxy calls and the player's pause and resume
 * are printed rather than checked.
 */
package com.ixtatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.ixtatro.ads.AdFormat;
import com.ixtatro.stubs.ConversionApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The Unity game's part, under Robolectric as the Android host: a plain View stands in for the
 * Unity player, and the IAppProxy prints every call. Not part of the test run; asserts nothing.
 * mvn -B test -Dtest=HostExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Prints pause and resume, so the output shows fixBaseCameraBug's calls.
     */
    public static class UnityPlayer extends View {
        public UnityPlayer(Context context) { super(context); }

        public void pause() { System.out.println("UnityPlayer.pause()"); }

        public void resume() { System.out.println("UnityPlayer.resume()"); }
    }

    @Test
    public void run() throws Exception {
        // try-with-resources closes the server when the run ends.
        try (ConversionApiServer conversionApi = new ConversionApiServer()) {
            // What Android does for a real app: the startup provider starts ProcessLifecycleOwner.
            Robolectric.setupContentProvider(InitializationProvider.class, "com.ixtatro.androidx-startup");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2d6e3a9b1c4d70");
            UnityPlayer player = new UnityPlayer(activity);
            activity.setContentView(player);
            IAppProxy proxy = (IAppProxy) java.lang.reflect.Proxy.newProxyInstance(
                    IAppProxy.class.getClassLoader(), new Class<?>[]{IAppProxy.class}, (self, method, args) -> {
                        System.out.println("IAppProxy." + method.getName() + Arrays.toString(args == null ? new Object[0] : args));
                        return null;
                    });

            // The endpoint is set before init, so the first-open request goes to the local server.
            InvokerKt.getGoogleConversion().setEndpoint(conversionApi.getEndpoint());
            InvokerKt.init(activity, player, 2, 1f, proxy, 1, true);
            // Looper time after init lets the startup work run before ads are enabled.
            runFor(1);
            for (AdFormat format : AdFormat.values()) InvokerKt.setAdEnable(format.id);
            InvokerKt.fixBaseCameraBug(player);
            InvokerKt.showBanner();
            InvokerKt.showMediumRectangle(0x800 | 0x1000, 0, 16, 0, 16);
            showWhenAvailable(InvokerKt::isInterstitialAdAvailable, InvokerKt::showInterstitialAd);
            showWhenAvailable(InvokerKt::isRewardedAdAvailable, InvokerKt::showRewardedAd);
            showWhenAvailable(InvokerKt::isRewardedInterstitialAdAvailable, InvokerKt::showRewardedInterstitialAd);
            showWhenAvailable(InvokerKt::isOpenAdAvailable, InvokerKt::showOpenAd);
            InvokerKt.logLevel(2);
            InvokerKt.logEvent("example_event", "score", 42);
            // The last looper run lets the final posted work finish before the server closes.
            runFor(2);
        }
    }

    private static void showWhenAvailable(BooleanSupplier available, Runnable show) throws InterruptedException {
        // Waits up to 30 seconds of looper time, one second per try. It shows the ad whether or
        // not it became available.
        for (int tries = 0; tries < 30 && !available.getAsBoolean(); tries++) runFor(1);
        show.run();
        runFor(1);
    }

    /** The main looper runs for that long; the data agents' answers from other threads get there too. */
    private static void runFor(int seconds) throws InterruptedException {
        // idleFor only moves the looper's clock. The real sleep first gives other threads time to
        // post their answers.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
