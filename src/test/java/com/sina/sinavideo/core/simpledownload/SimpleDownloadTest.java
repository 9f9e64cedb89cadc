package com.sina.sinavideo.core.simpledownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleDownloadTest {

    private static final byte[] BODY = new byte[20000];
    static {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) i;
        }
    }

    private HttpServer mServer;
    private File mDir;

    @Before
    public void setUp() throws IOException {
        mDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (ex.getRequestURI().getPath().startsWith("/missing")) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                ex.sendResponseHeaders(200, BODY.length);
                OutputStream out = ex.getResponseBody();
                out.write(BODY);
                out.close();
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private URL url(String path) throws IOException {
        return new URL("http://127.0.0.1:" + mServer.getAddress().getPort() + path);
    }

    @Test
    public void downloadIsWrittenToTheFile() throws Exception {
        final CountDownLatch finished = new CountDownLatch(1);
        final AtomicInteger lastState = new AtomicInteger();
        File dest = new File(mDir, "sub/file.bin");
        SimpleDownloadManager.getInstance().startNewDownload(url("/file.bin"), dest.getPath(),
                new SimpleDownloadCallback() {
                    @Override
                    public void onDownloadStateChanged(int state) {
                        lastState.set(state);
                        if (state != DOWNLOAD_STATE_DOWNLOADING) {
                            finished.countDown();
                        }
                    }

                    @Override
                    public void onDownloading(String message) {
                    }
                });
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(SimpleDownloadCallback.DOWNLOAD_STATE_FINISH, lastState.get());
        assertTrue(java.util.Arrays.equals(BODY, Files.readAllBytes(dest.toPath())));
        assertFalse(new File(dest.getPath() + ".tmp").exists());
    }

    @Test
    public void groupCallbackOnlyWhenEveryDownloadSucceeded() throws Exception {
        final AtomicInteger finishes = new AtomicInteger();
        CyclicBarrierCallback callback = new CyclicBarrierCallback() {
            @Override
            public void onFinish() {
                finishes.incrementAndGet();
            }
        };
        runGroup(new String[] { "/a", "/b", "/c" }, callback);
        assertEquals(1, finishes.get());
        assertTrue(new File(mDir, "c").exists());

        runGroup(new String[] { "/d", "/missing" }, callback);
        assertEquals(1, finishes.get());
        assertTrue(new File(mDir, "d").exists());
        assertFalse(new File(mDir, "missing").exists());
    }

    private void runGroup(String[] paths, CyclicBarrierCallback callback) throws Exception {
        CyclicBarrier barrier = new CyclicBarrier(paths.length);
        ExecutorService pool = Executors.newCachedThreadPool();
        for (String path : paths) {
            SimpleDownloadThread t = new SimpleDownloadThread(url(path), new File(mDir, path.substring(1)).getPath());
            t.setCyclicBarrierAndCallback(barrier, paths.length, callback);
            pool.execute(t);
        }
        pool.shutdown();
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
    }
}
