/*
 * Tests how BnHttpHelper's doPost turns a server reply into an HttpCallBack call. It uses an
 * in-process HttpServer on a free local port, with one context for each reply shape. Each case
 * posts, waits until a callback has filled a Result, and checks which method ran and with what
 * code, message and parsed AccountInfoEntity. A numeric ret of 1 goes to onSuccess, and any other
 * numeric ret goes to onError with the content still parsed. A non-JSON body, a non-numeric ret
 * and an HTTP error status each reach onError with their own code and message.
 */
package com.jaltano.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import testsupport.Wait;

/** The answer envelope {ret, msg, content} as BnHttpHelper and HttpCallBack read it. */
@RunWith(RobolectricTestRunner.class)
public class BnHttpHelperEnvelopeTest {

    private HttpServer server;
    private String base;
    /**
     * Counts hits on /slow from the server's threads, so the cancel test can see that exactly one
     * request arrived.
     */
    private final AtomicInteger slowRequests = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually bound
        // after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ok", 200, "{\"ret\":1,\"msg\":\"ok\",\"content\":{\"real_name\":\"张三\",\"real_id\":\"id1\"}}");
        // ret arrives here as the string "2", which the helper still reads as the number 2.
        answer("/code", 200, "{\"ret\":\"2\",\"msg\":\"wrong\",\"content\":{\"real_name\":\"李四\"}}");
        answer("/nocontent", 200, "{\"ret\":\"1\",\"msg\":\"empty\"}");
        answer("/notjson", 200, "<html>oops</html>");
        answer("/badret", 200, "{\"ret\":\"x\",\"msg\":\"m\"}");
        answer("/http500", 500, "boom");
        // /slow holds each request for one second and then answers 200 with no body, leaving time
        // to cancel while the call is in flight.
        server.createContext("/slow", exchange -> {
            slowRequests.incrementAndGet();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // A cached pool lets /slow sleep without holding up the other contexts.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 body, which differs from its
            // character count when it holds Chinese text.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** What the callback received: which method, the content, the code and the message. */
    private static final class Result {
        String method;
        AccountInfoEntity data;
        int code;
        String msg;
    }

    private Result post(String path) {
        final Result result = new Result();
        HashMap<String, Object> params = new HashMap<>();
        params.put(" app_id ", 10001);
        new BnHttpHelper.Builder().build().doPost(base + path, params, recordInto(result));
        // doPost answers asynchronously; this polls until a callback has recorded its method,
        // using the path as the wait's label.
        Wait.until(path, () -> result.method != null);
        return result;
    }

    /**
     * Both callback methods feed into record and tag which one ran, so a test can tell success
     * from error even when the arguments match.
     */
    private static HttpCallBack<AccountInfoEntity> recordInto(final Result result) {
        return new HttpCallBack<AccountInfoEntity>() {
            @Override
            public void onSuccess(AccountInfoEntity data, int code, String msg) {
                record("success", data, code, msg);
            }

            @Override
            public void onError(AccountInfoEntity data, int code, String msg) {
                record("error", data, code, msg);
            }

            private void record(String method, AccountInfoEntity data, int code, String msg) {
                result.data = data;
                result.code = code;
                result.msg = msg;
                // method is written last because post() stops waiting as soon as it is non-null.
                result.method = method;
            }
        };
    }

    @Test
    public void successGivesTheTypedContent() {
        Result r = post("/ok");
        assertEquals("success", r.method);
        assertEquals(1, r.code);
        assertEquals("张三", r.data.real_name);
        assertEquals("id1", r.data.real_id);
    }

    @Test
    public void otherCodeIsAnErrorThatStillCarriesTheContent() {
        Result r = post("/code");
        assertEquals("error", r.method);
        assertEquals(2, r.code);
        assertEquals("wrong", r.msg);
        assertEquals("李四", r.data.real_name);
    }

    @Test
    public void missingContentIsASuccessWithoutData() {
        Result r = post("/nocontent");
        assertEquals("success", r.method);
        assertNull(r.data);
    }

    @Test
    public void bodyThatIsNotJsonIsAParseError() {
        Result r = post("/notjson");
        assertEquals("error", r.method);
        assertEquals(-1, r.code);
        assertEquals("获取解析错误", r.msg);
    }

    @Test
    public void nonNumericRetIsABadCode() {
        Result r = post("/badret");
        // A non-numeric ret and an unparsable body both give code -1; only the message tells them
        // apart.
        assertEquals(-1, r.code);
        assertEquals("返回码有误", r.msg);
    }

    @Test
    public void cancelledRequestIsNeitherRetriedNorAnswered() throws Exception {
        final Result result = new Result();
        // The helper is built to retry, so a second hit on /slow after the cancel would show a
        // retry.
        BnHttpHelper helper = new BnHttpHelper.Builder().setRequestTime(BnHttpHelper.HTTP_RETRY_ALWAYS, true).build();
        helper.doPost(base + "/slow", new HashMap<String, Object>(), recordInto(result));
        Wait.until("request sent", () -> slowRequests.get() == 1);
        helper.cancel();
        // Drains the main looper every 50 ms for 2.5 seconds, long enough for the one-second
        // reply, any retry and any posted callback to have run.
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one hit and no recorded method: the reply that came after cancel caused no retry
        // and never reached the callback.
        assertEquals(1, slowRequests.get());
        assertNull(result.method);
    }

    @Test
    public void httpErrorStatusReachesTheCallerAsServerError() {
        Result r = post("/http500");
        assertEquals("error", r.method);
        // For an HTTP error the status itself, here 500, is passed as the code.
        assertEquals(500, r.code);
        assertEquals("服务器异常", r.msg);
    }
}
