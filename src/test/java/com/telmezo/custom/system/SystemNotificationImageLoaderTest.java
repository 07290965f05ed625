/*
 * Tests the notification's large icon as SystemNotificationImageLoader fills it, against a local
 * HTTP server that serves a red PNG, fails one path, and holds another. The Glide tests start the
 * service, play a content with an image url, and poll until the top-left pixel of the posted icon
 * shows the expected colour, idling the main looper as they go. One test swaps in an ImageLoader
 * that only records urls, to count requests.
 */
package com.telmezo.custom.system;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.bumptech.glide.request.target.Target;
import com.sun.net.httpserver.HttpServer;
import com.telmezo.custom.TestApp;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.playback.PlaybackManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemNotificationImageLoaderTest {

    /**
     * The colour the tests expect at the placeholder bitmap's top-left pixel.
     */
    static private final int PLACEHOLDER_COLOR = 0xFF9E9E9E;

    /**
     * Paths the server has received, in order; they are written from server threads, hence the
     * lock below.
     */
    private final List<String> _requested = new ArrayList<>();
    /**
     * Holds each /slow request until a test or tearDown counts it down.
     */
    private final CountDownLatch _releaseSlow = new CountDownLatch(1);
    private HttpServer _server;

    @Before
    public void setUp() throws Exception {
        // A solid 16 by 16 red bitmap, so any pixel of the decoded icon reads RED even if Glide
        // scales it.
        Bitmap art = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        art.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Serves /art, answers 404 to anything else and holds /slow until the test releases it.
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets a held /slow request block without stalling other requests.
        _server.setExecutor(Executors.newCachedThreadPool());
        _server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (_requested) {
                _requested.add(path);
            }
            try {
                if (path.equals("/slow")) {
                    _releaseSlow.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Only /missing gets a 404; every other path, /slow included, gets the PNG with status
            // 200.
            boolean found = !path.equals("/missing");
            // For the 404, a length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                png.writeTo(body);
            }
        });
        _server.start();
    }

    @After
    public void tearDown() {
        // Counting down first unblocks a held /slow handler, so its thread does not stay blocked
        // after the test.
        _releaseSlow.countDown();
        _server.stop(0);
    }

    @Test
    public void loadedImageBecomesTheLargeIcon() throws Exception {
        TestApp.startService();
        // startService comes first so the service and its modules exist when playback begins.
        TestApp.loadTwoContents(_url("/art"), null).play();

        // Up to 500 tries of about 10 ms each, roughly five seconds, for Glide to fetch and
        // decode.
        _waitFor(() -> _largeIconColor() == Color.RED, 500);
        // The assert repeats the condition because _waitFor returns silently when its tries run
        // out.
        assertEquals(Color.RED, _largeIconColor());
    }

    @Test
    public void failedLoadShowsThePlaceholder() throws Exception {
        TestApp.startService();
        PlaybackManager playback = TestApp.loadTwoContents(_url("/art"), _url("/missing"));
        playback.play();
        // Waiting for red first shows that the later placeholder colour replaced a loaded image.
        _waitFor(() -> _largeIconColor() == Color.RED, 500);

        // Moving next while playing restarts playback on the second content, whose url answers
        // 404.
        playback.moveNext();
        _waitFor(() -> _largeIconColor() == PLACEHOLDER_COLOR, 500);
        assertEquals(PLACEHOLDER_COLOR, _largeIconColor());
    }

    @Test
    public void sameUrlIsRequestedOnce() {
        final List<String> loads = new ArrayList<>();
        // A stub that records urls and never completes a load, so only the requests are observed.
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadThumbnailBitmap(Context context, String url, Target<Bitmap> target) {
                loads.add(url);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        // Built directly with id 1 and no placeholder bitmap; no service is needed because no load
        // ever finishes.
        SystemNotificationImageLoader loader = new SystemNotificationImageLoader(context, imageLoader, NotificationManagerCompat.from(context), 1, null);

        loader.load("a", new NotificationCompat.Builder(context));
        loader.load("a", new NotificationCompat.Builder(context));
        loader.load("b", new NotificationCompat.Builder(context));
        // The repeated a must be requested once; changing to b makes a new request.
        assertEquals(Arrays.asList("a", "b"), loads);
    }

    @Test
    public void cancelledLoadPostsNothingLate() throws Exception {
        SystemNotificationsService service = TestApp.startService();
        TestApp.loadTwoContents(_url("/slow"), null).play();
        // Waiting until the server has seen /slow ensures the load is in flight, and held, before
        // the dismissal.
        _waitFor(() -> _requested.contains("/slow"), 500);

        // Sends the posted notification's delete intent to the service, which makes the module
        // cancel the pending load.
        TestApp.send(service, TestApp.posted().deleteIntent);
        _releaseSlow.countDown();
        // A condition that never holds turns _waitFor into a fixed wait of 50 rounds, about half a
        // second, giving a late result time to arrive.
        _waitFor(() -> false, 50);
        // The image released after cancellation must not have replaced the placeholder.
        assertEquals(PLACEHOLDER_COLOR, _largeIconColor());
    }

    private String _url(String path) {
        return "http://127.0.0.1:" + _server.getAddress().getPort() + path;
    }

    private int _largeIconColor() {
        // Reads pixel (0, 0) of the large icon on the notification posted under the test id.
        return TestApp.posted().getLargeIcon().getBitmap().getPixel(0, 0);
    }

    /** Idles the main looper while Glide's threads work, until the condition holds or the tries run out. */
    private void _waitFor(BooleanSupplier condition, int tries) throws InterruptedException {
        // Each try idles the main looper so Glide's main-thread callbacks can run, then checks,
        // then sleeps 10 ms.
        for (int i = 0; i < tries; i++) {
            TestApp.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
    }
}
