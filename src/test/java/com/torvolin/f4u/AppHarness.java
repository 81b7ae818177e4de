/*
 * Builds the shared setup for the app tests: a fresh BackendServer, the app's stored server
 * address and the static Api.API_HOST both pointed at it, and leftover activities, user data and
 * BLE links from an earlier test cleared. loggedIn creates an account and logs it in over HTTP,
 * then stores the id, token and phone in UserData and sets the masterAccountId header the way a
 * real login does. boundDevice puts an F4uStandInDevice in range and binds it through the same
 * API. The tests chain loggedIn before boundDevice and call stop in their teardown. await lets
 * them pump the main looper until answers from OkHttp's threads have landed.
 */
package com.torvolin.f4u;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.params.JsonParamsHelper;
import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_common.usermanage.data.UserAllData;
import com.torvolin.custom_common.usermanage.data.UserData;
import com.torvolin.custom_common.usermanage.response.LoginResponse;
import com.torvolin.custom_common.utils.FormatUtils;
import com.torvolin.custom_common.utils.MySPUtils;
import com.torvolin.f4u.device.F4UDeviceController;
import com.torvolin.stubs.backend.BackendServer;
import com.torvolin.stubs.device.F4uStandInDevice;

import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Test harness: the backend stand-in with the app pointed at it through its debug setting, an
 * account logged in as LoginFragment does it, and the stand-in device bound to it.
 */
public final class AppHarness {
    /**
     * Credentials of the account that loggedIn creates and logs in with.
     */
    public static final String PHONE = "13812345678", PASSWORD = "secret1";
    private static final MediaType JSON = MediaType.get("application/json");

    public final BackendServer server;
    /**
     * Set only by loggedIn; null until then.
     */
    public String userId;

    /** Starts a fresh backend and points the app at it; the user data of an earlier test is dropped. */
    public AppHarness() throws Exception {
        server = BackendServer.start(0);
        MySPUtils.putString(MySPUtils.NAME_SYSTEM, "key_server_address", server.url());
        Api.API_HOST = server.url();
        // what an earlier test in this sandbox left: its screens (still on EventBus), user, BLE links
        ActivityUtils.finishAllActivities();
        UserAllData.instance.clean();
        BleDeviceController.instance.destroy();
        F4UDeviceController.ins.stopReadSystemInfo();
        F4UDeviceController.ins.setCurrentConnectedDevice(null);
        // Animations off (developer options): Main's looping animations would run Robolectric's clock on without end.
        Settings.Global.putFloat(Utils.getApp().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        // The setting is also forced into ValueAnimator's static duration scale through
        // reflection, so animators in this process run at zero scale.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
    }

    /** An account with PHONE / PASSWORD, logged in; the stored user is what LoginFragment stores. */
    public AppHarness loggedIn() throws Exception {
        // addAccount returns the new user's id; the login below sends the same JSON body the app
        // builds and parses the answer with the app's LoginResponse type.
        userId = server.addAccount(PHONE, PASSWORD);
        LoginResponse login = new Gson().fromJson(call("POST", Api.loginApi(),
                JsonParamsHelper.loginJson(PHONE, PASSWORD).toString()), LoginResponse.class);
        UserData.instance.setUserId(login.data.getId());
        UserData.instance.setToken(login.data.getToken());
        UserData.instance.setPhoneNum(login.data.getPhoneNum());
        // Later OkGo requests from the app carry the account id as a common header.
        OkGo.getInstance().getCommonHeaders().put("masterAccountId", login.data.getId());
        return this;
    }

    /** Bluetooth on, location granted: what the device screens need of the phone. */
    public static void bluetoothReady() {
        shadowOf(Utils.getApp().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(Utils.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /** A stand-in device in range, bound to the logged-in account as the add screen binds it. */
    public F4uStandInDevice boundDevice(String mac, int secret) throws Exception {
        F4uStandInDevice device = new F4uStandInDevice(mac, secret);
        device.putInRange();
        // The bind uses the serial that FormatUtils derives from the MAC, and the name is "F4U "
        // plus the MAC from index 12 onward; "AB:89:67:45:23:02" gives "F4U 23:02".
        call("PUT", Api.bindDeviceApi(FormatUtils.formatMacToSn(mac)),
                JsonParamsHelper.addBindDeviceJson("f4u", "F4U " + mac.substring(12), secret, "AQBk").toString());
        return device;
    }

    /**
     * Sends one blocking request with a JSON body on a new OkHttpClient, outside OkGo and its
     * common headers, and returns the body as text; error status codes are not checked, so such
     * answers come back like any other body.
     */
    public String call(String method, String url, String json) throws Exception {
        Request request = new Request.Builder().url(url).method(method, RequestBody.create(JSON, json)).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Runs the main looper until cond holds (HTTP answers arrive on OkHttp's threads). */
    public static void await(BooleanSupplier cond) {
        // Polls every 5 ms for at most 5 seconds and idles the main looper between checks so that
        // callbacks posted from OkHttp's threads run; past the deadline the test fails.
        for (long end = System.currentTimeMillis() + 5000; !cond.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so work posted together with the event that
        // satisfied it also runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        server.stop();
    }
}
