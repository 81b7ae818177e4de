/*
 * Runs the account flows the way a user runs them under Robolectric: activities are built, fields
 * filled through their views, buttons clicked, and then the next started activity or the latest
 * toast is checked. AppHarness supplies a backend server, h.server, that holds accounts and sent
 * SMS codes; a new harness is made before each test and stopped after it. Requests finish off the
 * main thread, so outcomes are waited for with await polling rather than read at once. open builds
 * whatever activity an intent names, next waits for a started activity of a given class, toast
 * reads the latest toast's text, and http checks server state directly with a raw request.
 */
package com.torvolin.custom_common.usermanage;

import static com.torvolin.f4u.AppHarness.PASSWORD;
import static com.torvolin.f4u.AppHarness.PHONE;
import static com.torvolin.f4u.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.widget.TextView;
import android.widget.Toast;

import com.alnera.easyble.BleManager;
import com.blankj.utilcode.util.StringUtils;
import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.common.SingleInputActivity;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.params.JsonParamsHelper;
import com.torvolin.custom_common.usermanage.data.UserAllData;
import com.torvolin.custom_common.usermanage.data.UserData;
import com.torvolin.custom_common.utils.MySPUtils;
import com.torvolin.f4u.AppHarness;
import com.torvolin.f4u.main.activity.MainActivity;
import com.torvolin.f4u.usermanage.MyInfoActivity;
import com.torvolin.stubs.device.F4uStandInDevice;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, register, password reset, server address, logout and login elsewhere, run as the user
 * runs them against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Builds and sets up the activity class named by the intent, passing the intent itself so its
     * extras reach the activity.
     */
    private static <T extends Activity> T open(Intent i) {
        return (T) Robolectric.buildActivity((Class<T>) classOf(i), i).setup().get();
    }

    private static Class<?> classOf(Intent i) {
        try {
            // Only explicit intents are passed, since an intent without a component has nothing to
            // look up here.
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapped as AssertionError so callers need no checked exception and a missing class
            // fails the test.
            throw new AssertionError(e);
        }
    }

    private static LoginActivity login(int jumpType) {
        // In these tests, jump type 1 opens the login form and 2 the register form.
        return open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("extra_jump_type", jumpType));
    }

    /** Types the phone and password into LoginFragment and taps log in. */
    private static LoginActivity login(String phone, String password) {
        LoginActivity a = login(1);
        type(a, R.id.etLoginAccount, phone);
        type(a, R.id.etLoginPassword, password);
        // Cleared just before the tap, so toast() returns null until this attempt shows one.
        ShadowToast.reset();
        a.findViewById(R.id.btnLogin).performClick();
        return a;
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Waits for an activity of class c to be started (others skipped); its intent. */
    private static Intent next(Activity a, Class<?> c) {
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents of other classes are
        // consumed and skipped; the one-element array lets the lambda hand out the match.
        await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null && classOf(i[0]) == c);
        return i[0];
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static int http(String method, String url, String json) throws Exception {
        // GET is sent with a null body, since OkHttp does not accept a body on GET.
        RequestBody body = json == null ? null : RequestBody.create(MediaType.get("application/json"), json);
        return new OkHttpClient().newCall(new Request.Builder().url(url).method(method, body).build()).execute().code();
    }

    /** A good phone and password log in, store the user and open Main. */
    @Test
    public void loginOpensMain() {
        // addAccount returns the server's id for the account, which the login must store as the
        // user id.
        String id = h.server.addAccount(PHONE, PASSWORD);
        LoginActivity a = login(PHONE, PASSWORD);
        next(a, MainActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(id, UserData.instance.getUserId());
        assertFalse(UserData.instance.getToken().isEmpty());
    }

    /** A bad phone, a short password and a wrong password each toast and stay. */
    @Test
    public void loginRefusals() {
        h.server.addAccount(PHONE, PASSWORD);
        // "1234" fails the phone check and "12345" the password length check on the device;
        // "wrong1" passes both and is refused only by the server.
        String[][] cases = {{"1234", PASSWORD}, {PHONE, "12345"}, {PHONE, "wrong1"}};
        int[] toasts = {R.string.user_management_invalid_phone, R.string.user_management_invalid_password,
                R.string.user_management_account_or_password_error};
        for (int i = 0; i < 3; i++) {
            LoginActivity a = login(cases[i][0], cases[i][1]);
            // The wrong-password case toasts only after a server round trip, so each case waits
            // for its toast.
            await(() -> toast() != null);
            assertEquals(StringUtils.getString(toasts[i]), toast());
            assertFalse(a.isFinishing());
            // Null means no activity was started, so the screen stays on login.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    /** SMS code (countdown on), register, then logged in at once. */
    @Test
    public void registerThenLoggedIn() {
        LoginActivity a = login(2);
        type(a, R.id.etFragRegPhoneNum, PHONE);
        TextView getCode = a.findViewById(R.id.tvFragRegGetCode);
        getCode.performClick();
        // The code appearing on the server shows the send request has completed.
        await(() -> h.server.lastSmsCode(PHONE) != null);
        assertFalse(getCode.isEnabled());
        // Right after sending, the button is disabled and shows the countdown starting at 60.
        assertEquals(StringUtils.getString(R.string.get_ver_code_f, 60), getCode.getText().toString());
        type(a, R.id.etFragRegVerCode, h.server.lastSmsCode(PHONE));
        type(a, R.id.etFragRegPassword, PASSWORD);
        a.findViewById(R.id.btnFragRegRegister).performClick();
        next(a, MainActivity.class);
        assertEquals(PHONE, UserData.instance.getPhoneNum());
    }

    /**
     * Forgot password, SMS code, new password twice; the new one logs in as typed, the old one
     * not. The screen is recreated first, as on a turn.
     */
    @Test
    public void resetPassword() {
        h.server.addAccount(PHONE, PASSWORD);
        LoginActivity l = login(1);
        l.findViewById(R.id.tvLoginForgetPassword).performClick();
        FindPasswordActivity f = Robolectric.buildActivity(FindPasswordActivity.class, next(l, FindPasswordActivity.class))
                .setup().recreate().get();
        type(f, R.id.etInputPhoneNum, PHONE);
        f.findViewById(R.id.btnSendSMSCode).performClick();
        await(() -> h.server.lastSmsCode(PHONE) != null);
        type(f, R.id.cevSMSCode, h.server.lastSmsCode(PHONE));
        // The leading space is part of the new password; the final login below uses it exactly as
        // typed.
        type(f, R.id.etInputPassword, " newpass");
        type(f, R.id.etInputPasswordAgain, " newpass");
        f.findViewById(R.id.btnConfirmModify).performClick();
        next(f, LoginActivity.class);
        // The old password must now fail, with the account-or-password toast.
        login(PHONE, PASSWORD);
        await(() -> toast() != null);
        assertEquals(StringUtils.getString(R.string.user_management_account_or_password_error), toast());
        next(login(PHONE, " newpass"), MainActivity.class);
    }

    /** The debug row's input is saved and used when it is a URL, else ignored. */
    @Test
    public void serverAddress() {
        // The old host is captured first, because the invalid input in the first case must leave
        // it unchanged.
        String old = Api.API_HOST, url = "http://localhost:8086";
        LoginActivity l = login(1);
        TextView row = l.findViewById(R.id.tvModifyServerAddress);
        // Each case pairs the typed input with the host expected afterwards; the invalid one runs
        // first, so the expected value is still the old host.
        for (String[] c : new String[][]{{"not a url", old}, {url, url}}) {
            row.performClick();
            Intent started = next(l, SingleInputActivity.class);
            SingleInputActivity s = open(started);
            type(s, R.id.etSingleInput, c[0]);
            s.tvToolbarRight.performClick();
            // The result is handed back to LoginActivity by hand, since the two activities were
            // built separately.
            shadowOf(l).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
            // Idling lets LoginActivity handle the result before the host, the stored value and
            // the row text are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], Api.API_HOST);
            assertEquals(c[1], MySPUtils.getString(MySPUtils.NAME_SYSTEM, "key_server_address", null));
            assertTrue(row.getText().toString().endsWith(c[1]));
        }
    }

    /** The input screen in decimal mode: a selection is replaced, a pasted second dot refused. */
    @Test
    public void decimalInputReplacesTheSelectionAndRefusesASecondDot() {
        SingleInputActivity s = open(new Intent(RuntimeEnvironment.getApplication(), SingleInputActivity.class)
                .putExtra("extra_input_type", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .putExtra("extra_single_input_cur_text", "12.5"));
        Editable text = ((TextView) s.findViewById(R.id.etSingleInput)).getEditableText();
        // Replacing "12", the first two characters, with "3" turns "12.5" into "3.5".
        text.replace(0, 2, "3");
        assertEquals("3.5", text.toString());
        // Inserting "1.2" would give "1.23.5", with two dots, so the whole insert is refused and
        // the text stays "3.5".
        text.insert(0, "1.2");
        assertEquals("3.5", text.toString());
    }

    /** My info, log out, confirm: server told, data cleaned, BLE released, login page. */
    @Test
    public void logout() throws Exception {
        h.loggedIn();
        AppHarness.bluetoothReady();
        // The URL is taken while logged in; after logout, a 401 on the same URL shows the server
        // was told.
        String mac = "AB:89:67:45:23:02", signedUrl = Api.userAllDataApi();
        new F4uStandInDevice(mac, 7).putInRange();
        BleDeviceController.instance.startConnect(mac);
        // One second is enough to connect; BleManager then confirms the link, and later confirms
        // its release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BleManager ble = BleManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(ble.isConnected(mac));
        MyInfoActivity m = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        m.findViewById(com.torvolin.f4u.R.id.tvLogout).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // getIntExtra falls back to 0, so this checks that jump type 1 was actually sent.
        assertEquals(1, next(m, LoginActivity.class).getIntExtra("extra_jump_type", 0));
        assertTrue(m.isFinishing());
        // The logout request finishes in the background, so the server is polled until it answers
        // 401.
        await(() -> {
            try {
                return http("GET", signedUrl, null) == 401;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertNull(UserAllData.instance.getAllData());
        assertEquals("", UserData.instance.getToken());
        assertFalse(ble.isConnected(mac));
    }

    /** A request answered 401 shows LoginOnOtherDialogActivity, whose button leads to login. */
    @Test
    public void loginExpired() throws Exception {
        h.loggedIn();
        // A login sent straight to the server, outside the app, as from another phone; the app's
        // own token is then answered with 401.
        assertEquals(200, http("POST", Api.loginApi(), JsonParamsHelper.loginJson(PHONE, PASSWORD).toString()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's first request gets the 401, which clears the token and starts
        // LoginOnOtherDialogActivity.
        LoginOnOtherDialogActivity d = open(next(main, LoginOnOtherDialogActivity.class));
        assertEquals("", UserData.instance.getToken());
        d.findViewById(R.id.btnSure).performClick();
        next(d, LoginActivity.class);
    }
}
