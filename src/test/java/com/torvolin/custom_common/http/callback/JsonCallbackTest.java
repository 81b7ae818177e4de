/*
 * Checks how JsonCallback converts raw OkHttp responses and how it reacts to a 401 answer.
 * convertResponse returns the parsed BaseResponse only for an HTTP success whose body has code 0.
 * Otherwise it throws IllegalAccessException, with the body's code as the message for a non-zero
 * code, or a null message when the HTTP status itself failed. The second test sends a real request
 * through OkGo to a MockWebServer, waits for onFinish, and then checks that LoginManager's
 * loginUseless callback ran.
 */
package com.torvolin.custom_common.http.callback;

import static org.junit.Assert.*;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.torvolin.custom_common.http.response.BaseResponse;
import com.torvolin.custom_common.usermanage.LoginManager;
import com.torvolin.f4u.AppHarness;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonCallbackTest {
    /**
     * finished is set by onFinish and polled by await; useless is set by the LoginManager
     * callback.
     */
    private boolean finished, useless;

    private final JsonCallback<BaseResponse> callback = new JsonCallback<BaseResponse>(BaseResponse.class) {
        @Override
        public void onSuccess(Response<BaseResponse> response) {
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    };

    /**
     * OkHttp's builder needs a request, a protocol and a non-null message, so all three are filled
     * in, although no network call is made.
     */
    private static okhttp3.Response raw(int status, String json) {
        return new okhttp3.Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(status).message("")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build();
    }

    @Test
    public void convertResponseKeepsCodeZeroAndThrowsTheRest() throws Throwable {
        assertEquals("x", callback.convertResponse(raw(200, "{\"code\":0,\"data\":\"x\"}")).data);
        // A body code of 300 under HTTP 200 throws, with the code as text for the message.
        assertEquals("300", assertThrows(IllegalAccessException.class,
                () -> callback.convertResponse(raw(200, "{\"code\":300}"))).getMessage());
        // HTTP 500 throws even though the body code is 0, so the HTTP status is checked before the
        // body's code.
        assertNull(assertThrows(IllegalAccessException.class,
                () -> callback.convertResponse(raw(500, "{\"code\":0}"))).getMessage());
    }

    @Test
    public void unauthorizedAnswerReportsLoginUseless() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(401));
        // LoginManager.ins is shared, so init here replaces whatever callback it held before.
        LoginManager.ins.init(new LoginManager.LoginCallback() {
            public void logOutCleanData() {
            }

            public void jumpToMain() {
            }

            public void loginUseless() {
                useless = true;
            }
        });
        OkGo.get(server.url("/").toString()).execute(callback);
        // onFinish serves as the signal that the request is done; loginUseless must have run by
        // then.
        AppHarness.await(() -> finished);
        assertTrue(useless);
        server.shutdown();
    }
}
