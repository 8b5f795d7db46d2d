/*
 * Tests RequestManager and RequestItem against a local ad server that starts before and stops
 * after every test. The callback records its arguments plus its own thread in a queue.
 * nextResponse() polls that queue with a 15-second limit, so a missing callback fails rather than
 * hangs. The cases cover status and body delivery, requests beyond the worker pool, an unreachable
 * endpoint and query encoding.
 */
package jp.ralravex.smaad.video.ad.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.ralravex.smaad.video.ad.SmaAdVideoConstants;

import net.talterel.adserver.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private static final String SERVER = "http://localhost:" + AdServer.PORT;

    private AdServer server;
    /**
     * Eight slots hold the seven responses of the concurrency test; add() throws once the queue is
     * full.
     */
    private final BlockingQueue<Object[]> responses = new ArrayBlockingQueue<>(8);
    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onResponse(long startTimestamp, String requestId, int responseCode, String responseData) {
            // The thread is kept so a test can show the callback did not run on the test thread.
            responses.add(new Object[] {startTimestamp, requestId, responseCode, responseData, Thread.currentThread()});
        }
    };

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Object[] nextResponse() throws InterruptedException {
        Object[] response = responses.poll(15, TimeUnit.SECONDS);
        assertTrue("no callback", response != null);
        return response;
    }

    @Test
    public void requestByUrlCallsBackWithItsIdStatusAndBody() throws Exception {
        long before = System.currentTimeMillis();
        String id = RequestManager.getInstance().requestByUrl(SERVER + "/adlist?media_id=1001", callback);
        Object[] response = nextResponse();
        assertTrue((Long) response[0] >= before);
        assertEquals(id, response[1]);
        assertEquals(200, response[2]);
        assertTrue(((String) response[3]).contains("\"article_id\":\"101\""));
        assertTrue(response[4] != Thread.currentThread());

        id = RequestManager.getInstance().requestByUrl(SERVER + "/missing", callback);
        response = nextResponse();
        assertEquals(id, response[1]);
        // The 404 still reaches the callback with its status, as RequestItem reads the error
        // stream instead of failing.
        assertEquals(404, response[2]);
    }

    @Test
    public void aSeventhConcurrentRequestWaitsForAFreeThreadAndCallsBack() throws Exception {
        // The stand-in answers one request at a time, so six slow ones keep every pool thread busy.
        Set<Object> ids = new HashSet<>();
        // Every id is kept so each callback can be matched to one request.
        for (int n = 0; n < 7; n++) {
            ids.add(RequestManager.getInstance().requestByUrl(SERVER + "/imp?delay=200", callback));
        }
        for (int n = 0; n < 7; n++) {
            // remove() is false for an unknown or repeated id, so each id must come back exactly
            // once, in any order.
            assertTrue(ids.remove(nextResponse()[1]));
        }
    }

    @Test
    public void requestByObjectRequestsTheEndpointUnderObject() throws Exception {
        JSONObject argument = new JSONObject()
                .put("object", SmaAdVideoConstants.SmaAdVideoEndpoint.SMAAD_VIDEO_PING)
                .put("argument", new JSONObject().put("id", "1"));
        String id = RequestManager.getInstance().requestByObject(argument, callback);
        Object[] response = nextResponse();
        assertEquals(id, response[1]);
        // Its fixed host can't be reached here.
        assertEquals(RequestItem.RESPONSE_CODE_FAILED, response[2]);
        assertNull(response[3]);
    }

    @Test
    public void argumentEntriesArriveAsQueryParameters() throws Exception {
        RequestItem item = new RequestItem(SERVER + "/imp", new JSONObject().put("name", "a b&c"));
        // Runs on the test thread and blocks, so the server has recorded the request by the time
        // it returns.
        item.execute();
        assertEquals(200, item.getResponseCode());
        // The space becomes + and the & becomes %26, which keeps the & from starting a new
        // parameter.
        assertEquals("/imp?name=a+b%26c", server.requests().get(0));
    }
}
