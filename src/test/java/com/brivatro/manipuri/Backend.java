package com.brivatro.manipuri;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivatro.manipuri.model.Video;
import com.brivatro.manipuri.services.ApiClient;
import com.brivatro.manipuri.services.ApiService;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.ApiServer;

/**
 * Starts the backend stand-in where ApiClient looks for it, as this device's user, and waits for
 * replies as the main thread would receive them.
 */
class Backend extends ExternalResource {
    ApiServer server;
    private HttpServer failing;

    @Override
    protected void before() throws Exception {
        // Set before any request, so every call the app makes carries "device-1" as its user id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Port 8080 is where ApiClient.BASE_URL points. Each test gets a new server, so its
        // request log starts empty.
        server = new ApiServer(8080, Path.of("stubs/server/videos.tsv"));
    }

    @Override
    protected void after() {
        server.stop();
        // Set only after answerEveryRequestWith has run.
        if (failing != null)
            failing.stop(0);
    }

    /** Puts in the stand-in's place a server that answers every request with this HTTP status. */
    void answerEveryRequestWith(int status) throws IOException {
        // Stopped first because the new server must bind the same port.
        server.stop();
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        failing.start();
    }

    /**
     * Polls every 20 ms for up to 10 s. Between polls it runs the main looper's queued tasks,
     * where Retrofit callbacks arrive. It checks once before the first sleep.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Lets replies already on their way arrive, where a test checks that nothing more comes. */
    static void settle() throws InterruptedException {
        // A fixed 300 ms, then runs whatever has reached the main looper.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
    }

    private Stream<String> requests(String endpoint) {
        // Matching "/name?" keeps one endpoint from counting another whose name starts the same.
        // Requests with no query string are never counted.
        return server.requests.stream().filter(r -> r.startsWith("/" + endpoint + "?"));
    }

    /** How many requests the server had for this endpoint. */
    long count(String endpoint) {
        return requests(endpoint).count();
    }

    /** The request for this endpoint that came last. */
    String last(String endpoint) {
        // Null when this endpoint had no request.
        return requests(endpoint).reduce((a, b) -> b).orElse(null);
    }

    /** The first video whose title or description has this text, as the app's own client reads it. */
    static Video video(String text) throws IOException {
        // Runs synchronously on the calling thread. It fails if nothing matches, since get(0)
        // needs at least one video.
        return ApiClient.getClient().create(ApiService.class).getSearchVideos("", text, 0).execute().body().get(0);
    }

    /** Scrolls the list so the row at position shows, and lets it lay out. */
    static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
    }

    static int rows(RecyclerView list) {
        // 0 until the screen has set an adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The first line shown in the row at position, which must be laid out. */
    static String title(RecyclerView list, int position) {
        // Throws if the row is not laid out, since findViewByPosition then gives null.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(android.R.id.text1)).getText().toString();
    }

    /** A drag from near the top of the list down by about half the screen. */
    static void pullDown(View list) {
        // Down at y 20, a move to y 200 after 50 ms, and up at y 300 after 100 ms, all at x 50.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    /** A tap on the row at position, which must be laid out. */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // 5 px inside the row's top-left corner, so findChildViewUnder lands on this row.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 10 ms after the down, well under the long-press timeout, so it counts as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
