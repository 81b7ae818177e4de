/*
 * Runs the whole app in one Robolectric session with native graphics, so screens render to real
 * bitmaps. start walks Splash, Login, SingleInputActivity, back to Login, then Main. Each next
 * activity is built from the intent the previous one recorded, and the server-address result is
 * handed back by hand, because Robolectric records activity starts without performing them. At
 * each stop, show lets two seconds of main-looper time pass, prints every visible text or hint
 * depth first and writes the decor view as a PNG.
 */
package com.torvolin.f4u;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.torvolin.custom_common.common.SingleInputActivity;
import com.torvolin.custom_common.usermanage.LoginActivity;
import com.torvolin.f4u.main.activity.MainActivity;
import com.torvolin.f4u.main.activity.SplashActivity;
import com.torvolin.stubs.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test; see README): the app as its user starts it, under Robolectric. Starts the
 * backend stand-in, opens the launcher activity, prints the texts on the screen and saves
 * target/screen-splash.png; then taps "log in", points the app at the backend through the login
 * page's "modify server address", and does the same for that page (target/screen-login.png);
 * last it logs in with the backend's demo account and shows Main (target/screen-main.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.out.println("backend: " + server.url() + ", account 1 = 13800000000 / 123456");
        // The same phone and password are typed into the login page further down.
        server.addAccount("13800000000", "123456");

        // The launcher intent comes from the package manager, so the activity that opens is the
        // one declared for launch.
        Intent launcher = Utils.getApp().getPackageManager().getLaunchIntentForPackage(Utils.getApp().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show(splash, "splash");

        splash.findViewById(R.id.tvSplashLogin).performClick();
        // The tap's startActivity is only recorded; that recorded intent builds the real
        // LoginActivity.
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.tvModifyServerAddress).performClick();
        // The address page is opened for a result, so its request intent is kept to route the
        // answer back to the same request.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        SingleInputActivity input = Robolectric.buildActivity(SingleInputActivity.class, request).setup().get();
        ((EditText) input.findViewById(R.id.etSingleInput)).setText(server.url());
        input.tvToolbarRight.performClick();
        // The right toolbar button has set a result on the input page; receiveResult passes that
        // code and intent into login's onActivityResult.
        shadowOf(login).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        show(login, "login");

        ((EditText) login.findViewById(R.id.etLoginAccount)).setText("13800000000");
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] next = new Intent[1];
        // The login answer arrives on OkHttp's threads, so the looper is pumped until an activity
        // start is recorded on the application; the one-element array lets the lambda hand that
        // intent out.
        AppHarness.await(() -> (next[0] = shadowOf(Utils.getApp()).getNextStartedActivity()) != null);
        show(Robolectric.buildActivity(MainActivity.class, next[0]).setup().get(), "main");
        server.stop();
    }

    private static void show(Activity activity, String name) throws Exception {
        // Two seconds of main-looper time let posted layout and loading work finish before the
        // screen is read and drawn.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(root);
        // The bitmap matches the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen saved as " + png + ")");
    }

    private static void print(View view) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field falls back to its hint, which may be null, hence the check below.
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
