/*
 * Tests the screens around settings under Robolectric: the splash screen's agreement and privacy
 * links opening a WebView page, the settings list, the personal-info screen's portrait upload and
 * nickname change, and renaming and deleting a device. Screens are built one at a time with
 * Robolectric.buildActivity, and because started activities are only recorded, the helpers take
 * the recorded intent, build the next screen from it and hand results back with receiveResult.
 * Tests that need a logged-in user and a backend create an AppHarness, which tearDown stops; the
 * others run without one.
 */
package com.torvolin.f4u.main.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alnera.easyble.BleManager;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvolin.custom_common.common.SingleInputActivity;
import com.torvolin.custom_common.common.WebViewActivity;
import com.torvolin.custom_common.common.bean.DevsBean;
import com.torvolin.custom_common.device.DeviceInfoActivity;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.params.JsonParamsHelper;
import com.torvolin.custom_common.usermanage.data.UserAllData;
import com.torvolin.custom_common.usermanage.data.UserData;
import com.torvolin.f4u.AppHarness;
import com.torvolin.f4u.R;
import com.torvolin.f4u.device.activity.DeviceManageActivity;
import com.torvolin.f4u.usermanage.MyInfoActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private static final String MAC = "AB:89:67:45:23:01";
    private AppHarness h;

    @After
    public void tearDown() {
        // h stays null in tests that never create a harness, so only a harness that was started
        // gets stopped.
        if (h != null) h.stop();
    }

    /**
     * Clicks, runs the work the click posted on the main looper, and returns the intent of the
     * activity it started, or null when none was started.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String title(Activity a, int id) {
        return ((TextView) a.findViewById(id).findViewById(R.id.tvFormTitle)).getText() + "="
                + ((TextView) a.findViewById(id).findViewById(R.id.tvFormValue)).getText();
    }

    /** What the user types into SingleInputActivity, handed back to the screen that asked. */
    static void input(Activity caller, String text) {
        // Takes the request the caller just recorded, so the input screen gets the same extras the
        // caller set.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        SingleInputActivity in = Robolectric.buildActivity(SingleInputActivity.class, asked.intent).setup().get();
        ((EditText) in.findViewById(R.id.etSingleInput)).setText(text);
        // The toolbar's right action finishes the input screen with its result; Robolectric does
        // not route that result to the caller, so receiveResult passes it over.
        in.tvToolbarRight.performClick();
        shadowOf(caller).receiveResult(asked.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
    }

    @Test
    public void splashLinksOpenWebPagesThatReloadAndGoBack() {
        UserData.instance.setToken("");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The agreement link's intent carries its page title in the "title" extra.
        assertEquals("User agreement", click(splash, R.id.tvAgreement).getStringExtra("title"));
        Intent privacy = click(splash, R.id.tvPrivacy);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
        assertEquals("Privacy policy", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle());
        SmartRefreshLayout srl = web.findViewById(R.id.srlParent);
        // The WebView sits somewhere inside the refresh layout, so the test searches for it
        // instead of looking it up by id.
        WebView view = find(srl);
        String url = "http://api.vendor.example:8086/privacy.html";
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        srl.autoRefresh(); // the pull
        // Three seconds of looper time let the refresh reach its reload; exactly one reload is
        // expected.
        shadowOf(web.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, shadowOf(view).getReloadInvocations());

        // With two history entries, the first back press goes back inside the WebView and leaves
        // the activity open; the second has nothing to go back to and finishes it.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).pushEntryToHistory(url + "#2"); // a link followed
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /**
     * Depth-first: returns the first WebView among v's descendants, then v itself, or null if
     * there is none; the matching child is searched twice, once to test and once to return.
     */
    private static WebView find(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (find(((ViewGroup) v).getChildAt(i)) != null) return find(((ViewGroup) v).getChildAt(i));
        return v instanceof WebView ? (WebView) v : null;
    }

    @Test
    public void settingsShowVersionCheckUpgradeAndOpenMyInfoAndDevices() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Version=1.0.0.1", title(s, R.id.nfiVersion));
        assertEquals(null, click(s, R.id.nfiVersion)); // the upgrade check finds nothing offline
        // Each row's click must start the named screen; the started intent's component is compared
        // by class name.
        assertEquals(MyInfoActivity.class.getName(), click(s, R.id.nfiAccountManage).getComponent().getClassName());
        assertEquals(DeviceManageActivity.class.getName(), click(s, R.id.nfiDeviceManage).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding and compressing, as on a phone
    public void myInfoChangesNicknameAndUploadsPickedPortrait() throws Exception {
        h = new AppHarness().loggedIn();
        // Granting storage up front lets the portrait click open the picker at once, which
        // portrait() waits for.
        shadowOf(Utils.getApp()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();

        // portrait, from the gallery and from the camera: picked (500), cropped (501), compressed and uploaded
        for (boolean camera : new boolean[]{false, true}) {
            // Each pass uploads a new crop, and portrait() returns only after the stored avatar
            // URL changes, so the checks below see this pass's upload.
            byte[] sent = portrait(my, camera);
            String avatar = UserData.instance.getAvatar(); // the server's URL
            // The avatar must now live under the harness server's files, and the server's copy
            // must be smaller than the bytes written yet still 800 pixels wide: compressed, not
            // scaled down.
            assertTrue(avatar.startsWith(h.server.url() + "/files/"));
            assertTrue(((ImageView) my.findViewById(R.id.civMyInfoPortrait)).getDrawable() instanceof BitmapDrawable);
            byte[] kept = new URL(avatar).openStream().readAllBytes(); // kept by the backend: the crop, compressed
            assertTrue(kept.length < sent.length);
            assertEquals(800, ImageIO.read(new ByteArrayInputStream(kept)).getWidth());
        }

        // nickname: through SingleInputActivity, PUT to the server
        my.findViewById(R.id.nfiNickName).performClick();
        // input() plays the SingleInputActivity part; the new name must then reach UserData and
        // the form row.
        input(my, "Rosa");
        AppHarness.await(() -> "Rosa".equals(UserData.instance.getNickName()));
        assertTrue(title(my, R.id.nfiNickName).endsWith("=Rosa"));
        // A fresh login must return the new nickname, which shows the server stored it and it was
        // not only kept in UserData.
        assertTrue(h.call("POST", Api.loginApi(), JsonParamsHelper.loginJson(AppHarness.PHONE,
                AppHarness.PASSWORD).toString()).contains("\"nickName\":\"Rosa\""));
    }

    private static BufferedImage photo(int width, int height) {
        // Fills every pixel with seeded random colours: seeding with the width makes each size
        // identical on every run, and JPEG compresses noise poorly, which keeps the 800x800 crop
        // above the 70 KB that portrait() asserts.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, random.nextInt());
        return image;
    }

    /** A 1600x1200 photo picked (gallery: its Uri back; camera: no data, written to EXTRA_OUTPUT), cropped to 800x800: the crop's bytes. */
    private static byte[] portrait(MyInfoActivity my, boolean camera) throws Exception {
        // The avatar before this pass, so the upload that follows can be detected.
        String before = UserData.instance.getAvatar();
        my.findViewById(R.id.rlMyInfoPortrait).performClick(); // storage granted: the picker opens
        AppHarness.await(() -> shadowOf(my).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(500, pick.requestCode);
        // The picker is a chooser whose first initial intent is the camera's; that intent's
        // EXTRA_OUTPUT is the file a camera app would write.
        Intent cameraApp = (Intent) pick.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The camera path writes the photo where the app told the camera to write; the gallery
        // path writes it to a cache file and returns that file's Uri as the result data.
        File picked = camera ? UriUtils.uri2File(cameraApp.getParcelableExtra(MediaStore.EXTRA_OUTPUT)) : new File(my.getCacheDir(), "picked.jpg");
        ImageIO.write(photo(1600, 1200), "jpg", picked);
        // A camera result carries no data, so the app must read the photo from its own
        // EXTRA_OUTPUT file.
        shadowOf(my).receiveResult(pick.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(501, crop.requestCode);
        // The crop must take the picked photo as its input; canonical files are compared because
        // the Uri's path and the File's path can differ in form.
        assertEquals(picked.getCanonicalFile(), UriUtils.uri2File(crop.intent.getData()).getCanonicalFile());
        File cropped = UriUtils.uri2File(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Acts as the cropper by writing an 800x800 image to the crop's output file; the crop
        // result below carries no data, so the app has to read this file.
        ImageIO.write(photo(800, 800), "jpg", cropped);
        assertTrue(cropped.length() > 70 * 1024); // over Luban's threshold: decoded and compressed
        byte[] sent = Files.readAllBytes(cropped.toPath());
        shadowOf(my).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload counts as finished once the avatar URL has changed.
        AppHarness.await(() -> !UserData.instance.getAvatar().equals(before));
        return sent;
    }

    private static View row(Activity a, int listId) {
        // The first row's view; the list must already be laid out, or there is no view holder for
        // that position.
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(0).itemView;
    }

    @SuppressWarnings("unchecked")
    private static List<DevsBean> listed(Activity a) {
        // The manage screen's current list data, read through its BaseQuickAdapter so that updates
        // show without reopening the screen.
        return ((BaseQuickAdapter<DevsBean, ?>) ((RecyclerView) a.findViewById(R.id.rvContent)).getAdapter()).getData();
    }

    @Test
    public void devicesListedRenamedAndDeletedWithTheirLinkCancelled() throws Exception {
        h = new AppHarness().loggedIn();
        AppHarness.bluetoothReady();
        // A device bound with secret 7, so Main has something to connect to.
        h.boundDevice(MAC, 7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the device list to load before tapping its first row.
        AppHarness.await(() -> !UserAllData.instance.getAllDevices("f4u").isEmpty());
        row(main, R.id.rvDeviceList).performClick(); // connect from Main
        BleManager ble = BleManager.getInstance(main);
        // Advances at most 50 steps of 100 ms, five seconds of looper time in all, and stops as
        // soon as the link is up.
        for (int i = 0; i < 50 && !ble.isConnected(MAC); i++) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ble.isConnected(MAC));

        DeviceManageActivity manage = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
        // Tapping the device opens its info screen, which is built here from the recorded intent.
        row(manage, R.id.rvContent).performClick();
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.nfiDeviceName).performClick();
        input(info, "Hall");
        // The manage list, still open underneath, must show the new name without being reopened.
        AppHarness.await(() -> "Hall".equals(listed(manage).get(0).getName()));

        info.findViewById(R.id.tvDeleteDevice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> listed(manage).isEmpty());
        assertTrue(info.isFinishing());
        assertFalse(ble.isConnected(MAC));
    }
}
