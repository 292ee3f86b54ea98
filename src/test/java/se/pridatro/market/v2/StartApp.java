package se.pridatro.market.v2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import se.pridatro.market.v2.gui.Screen;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;

/**
 * The README's start command (not part of the test suite: its name matches no test pattern).
 * Starts the store server stand-in, opens the app from its launcher activity under Robolectric
 * with the host settings pointed at the stand-in, prints the texts the start screen shows and
 * writes its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule public StoreServerRule store = new StoreServerRule();

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        StoreServerRule.await(() -> !store.server.received("ListReq").isEmpty());
        // Robolectric's clock stands still unless moved: run it with the wall clock, as a device's runs,
        // so that Picasso hands its loaded pictures to the views (batched for 200 ms) and fades them in.
        long imagesUntil = System.currentTimeMillis() + 3000;
        StoreServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return System.currentTimeMillis() > imagesUntil;
        });
        // Robolectric's WebView loads no page: tell the web tiles theirs finished, as a device does.
        finishWebPages(activity.getWindow().getDecorView());

        System.out.println("Store server stand-in: http://" + store.server.getHost() + "/");
        System.out.println("Start screen texts: " + Screen.texts(activity));
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void finishWebPages(View view) {
        if (view instanceof WebView) {
            shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, "http://localhost/");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) finishWebPages(((ViewGroup) view).getChildAt(i));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
