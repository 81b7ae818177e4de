/*
 * Robolectric tests of the HTTP helpers against a local MockWebServer. They cover JSON parsing
 * through a chain of result interceptors, retry limits and connection reuse, file download with
 * progress and failure cleanup, and upload progress. Each test queues canned responses before
 * making calls, since the server answers in queue order. Registered interceptors are global, so
 * each one is recorded and removed in tearDown to keep tests independent.
 */
package cn.rallenex.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.rallenex.http.body.ProgressRequestBody;
import cn.rallenex.http.body.ProgressResponseBody;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The runner gives a shadowed main Looper, which the download test drains by hand; Config fixes
 * the Application to the framework base class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpHelpersTest {

	/**
	 * The tests expect the parser to fill name from the "name" key; the class is static so it can
	 * be created without a test instance.
	 */
	public static class Item {
		String name;
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MockWebServer server;
	/**
	 * retryOnConnectionFailure(false) stops OkHttp from quietly retrying a dropped connection, so
	 * every attempt counted in retryCountBoundsTheCalls comes from HttpHelper itself.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false).build();
	/**
	 * Registration is static, so interceptors left registered would run in later tests; tearDown
	 * unregisters every one listed here.
	 */
	private final List<ResultInterceptor> interceptors = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.start();
	}

	@After
	public void tearDown() throws Exception {
		for (ResultInterceptor interceptor : interceptors) JsonHttpHelper.unRegisterResultInterceptor(interceptor);
		server.shutdown();
	}

	/**
	 * Every request goes to the same path; the server answers in enqueue order whatever the path.
	 */
	private Request get() {
		return new Request.Builder().url(server.url("/x")).build();
	}

	private void register(ResultInterceptor interceptor) {
		interceptors.add(interceptor);
		JsonHttpHelper.registerResultInterceptor(interceptor);
	}

	@Test
	public void jsonResultPassesInterceptorsAndStopsAtNull() {
		// Records each value the first interceptor sees, to count how many results went through
		// it.
		List<Object> seen = new ArrayList<>();
		register(new ResultInterceptor() {
			@Override
			public <T> T intercept(JsonHttpContext<T> context, T t) {
				seen.add(t);
				return t;
			}
		});
		server.enqueue(new MockResponse().setBody("{\"name\":\"a\"}"));
		Item item = JsonHttpHelper.execute(client, get(), Item.class);
		assertEquals("a", item.name);
		// One call makes one pass through the recorder, which returned the parsed item unchanged.
		assertEquals(1, seen.size());

		// a null from one interceptor stops the chain: the next is not asked and null comes back
		register(new ResultInterceptor() {
			// The test relies on interceptors running in registration order: recorder, then this
			// null-returner, then the thrower.
			@Override
			public <T> T intercept(JsonHttpContext<T> context, T t) {
				return null;
			}
		});
		register(new ResultInterceptor() {
			@Override
			public <T> T intercept(JsonHttpContext<T> context, T t) {
				throw new AssertionError("called after a null");
			}
		});
		server.enqueue(new MockResponse().setBody("{\"name\":\"b\"}"));
		assertNull(JsonHttpHelper.execute(client, get(), Item.class));
		// The recorder still saw the second result before the null stopped the chain.
		assertEquals(2, seen.size());
	}

	@Test
	public void listIsParsed() {
		server.enqueue(new MockResponse().setBody("[{\"name\":\"a\"},{\"name\":\"b\"}]"));
		List<Item> list = JsonHttpHelper.executeForList(client, get(), Item.class);
		assertEquals(2, list.size());
		assertEquals("b", list.get(1).name);
	}

	@Test
	public void retryCountBoundsTheCalls() {
		// A retry count of 2 means one first try plus two retries, three requests in all; once
		// attempts run out, the last 500 response is returned, not null.
		for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setResponseCode(500));
		Response response = HttpHelper.execute(client, get(), 2);
		assertEquals(500, response.code());
		assertEquals(3, server.getRequestCount());

		// a failed connection uses one attempt too, and gives null at the end
		for (int i = 0; i < 2; i++) server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
		// Two dropped connections, then a success: with retry count 2 the third attempt gets "ok".
		server.enqueue(new MockResponse().setBody("ok"));
		assertTrue(HttpHelper.execute(client, get(), 2).isSuccessful());
		for (int i = 0; i < 2; i++) server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
		// Retry count 1 allows two attempts; both drop, so the call gives null instead of
		// throwing.
		assertNull(HttpHelper.execute(client, get(), 1));

		// refused answers with a body are closed, retried or not, so one connection serves them all
		OkHttpClient pooled = client.newBuilder().connectionPool(new ConnectionPool()).build();
		// Execute with retry count 1 takes two of these responses, leaving the third for
		// getAsString.
		for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setResponseCode(500).setBody("error page"));
		// The test closes the last response itself; the earlier refused one has to be closed by
		// the helper.
		HttpHelper.execute(pooled, get(), 1).close();
		// A non-success answer gives null, not the error page text.
		assertNull(HttpHelper.getAsString(pooled, get()));
		// One pooled connection, idle at the end: a body left open would have kept it busy and
		// forced a new connection for the next request.
		assertEquals(1, pooled.connectionPool().connectionCount());
		assertEquals(1, pooled.connectionPool().idleConnectionCount());
	}

	@Test
	public void downloadWritesTheFileWithProgress() throws Exception {
		byte[] data = new byte[50_000];
		// The bytes cycle through all 256 values, so any reordering or truncation shows in the
		// comparison.
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
		// The network interceptor wraps every download body from this client in
		// ProgressResponseBody; the test expects its reports to reach the listener given to
		// DownloadHttpHelper.execute.
		OkHttpClient progressClient = client.newBuilder().addNetworkInterceptor(chain -> {
			Response r = chain.proceed(chain.request());
			return r.newBuilder().body(new ProgressResponseBody(r.body())).build();
		}).build();
		// Slot 0 keeps the most recent current value and slot 1 the most recent total.
		long[] last = new long[2];
		// Folder d does not exist yet, so the download must create parent folders.
		File out = new File(tmp.getRoot(), "d/file.bin");
		assertTrue(DownloadHttpHelper.execute(progressClient, server.url("/f").toString(), out.getPath(),
				(current, total) -> { last[0] = current; last[1] = total; }));
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		// The final report must show the full size for both current and total: 50 000 of 50 000.
		assertEquals(data.length, last[0]);
		assertEquals(data.length, last[1]);

		server.enqueue(new MockResponse().setResponseCode(404));
		server.enqueue(new MockResponse().setResponseCode(404));
		// A 404 makes execute return false, and a null progress listener is accepted.
		assertFalse(DownloadHttpHelper.execute(progressClient, server.url("/f").toString(), out.getPath(), null));

		// an error page is a failed download, not a file
		server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
		// downloadFile reports from another thread, so the outcome is passed through a queue and
		// awaited for up to 5 seconds.
		BlockingQueue<Object> result = new LinkedBlockingQueue<>();
		HttpHelper.downloadFile(client, get(), tmp.getRoot(), "e.bin", new OnDownloadListener() {
			public void onDownloadSuccess(File file) { result.add(file); }

			public void onDownloading(int progress) { }

			public void onDownloadFailed(Exception e) { result.add(e); }
		});
		// The failure must arrive as an IOException and leave no e.bin behind, so an error page
		// never passes for a downloaded file.
		assertTrue(result.poll(5, TimeUnit.SECONDS) instanceof IOException);
		assertFalse(new File(tmp.getRoot(), "e.bin").exists());

		// a listener cleared while a worker's read is posted: the posted report still reaches it
		ProgressResponseBody body = new ProgressResponseBody(ResponseBody.create(null, data));
		// The body is read to the end on a worker thread; its progress report is posted to the
		// main Looper instead of being delivered on that thread.
		body.setProgressListener((current, total) -> last[0] = current);
		Thread reader = new Thread(() -> {
			try {
				body.source().readByteArray();
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		});
		reader.start();
		reader.join();
		// The listener is cleared and last[0] reset before the main Looper runs; draining it must
		// still deliver the full count to the listener that was set at read time.
		body.setProgressListener(null);
		last[0] = 0;
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(data.length, last[0]);
	}

	@Test
	public void uploadReportsProgress() throws Exception {
		// 30 000 zero bytes; only the count matters here.
		byte[] data = new byte[30_000];
		server.enqueue(new MockResponse().setBody("ok"));
		long[] last = new long[2];
		RequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.get("application/octet-stream"), data),
				(current, total) -> { last[0] = current; last[1] = total; });
		// After this extra write, the asserts below still expect the server to receive every byte
		// and the final report to read 30 000 of 30 000.
		body.writeTo(new Buffer()); // as a logging interceptor does before the body is sent
		Response response = HttpHelper.execute(client, new Request.Builder().url(server.url("/u")).post(body).build());
		assertTrue(response.isSuccessful());
		// takeRequest returns the request the server recorded, so this checks that exactly 30 000
		// bytes arrived.
		assertEquals(data.length, server.takeRequest().getBodySize());
		assertEquals(data.length, last[0]);
		assertEquals(data.length, last[1]);
	}
}
