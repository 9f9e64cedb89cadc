package com.sina.sinavideo.base.request;

import android.os.Looper;

import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试用的接口服务器(127.0.0.1, 空闲端口, 作为 @Rule 启停, 期间 VDRequestConfig 的服务器地址指向它):
 * 按路径回答JSON, 记下收到的查询串和请求体; VDRequestCenter 的请求以 new Waiter() 为 delegate, await() 等待回调;
 * run() 直接经 VDRequestManager 发出 VDRequestCenter 没有的请求
 */
public class ApiTestServer extends ExternalResource implements HttpHandler {

    private HttpServer mServer;
    /**
     * Keyed by path only, so the query string never affects which answer is sent.
     */
    private final Map<String, String> mBodies = new HashMap<String, String>();
    /**
     * Volatile because the handler thread writes these fields and the test thread reads them.
     */
    public volatile String lastQuery;
    public volatile String lastBody;

    @Override
    protected void before() throws IOException {
        VDGlobal.getInstance().init(RuntimeEnvironment.getApplication());
        // Port 0 takes a free port, and a backlog of 0 uses the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this);
        mServer.start();
        // url("") gives the base address with the chosen port and no path.
        System.setProperty(VDRequestConfig.PROPERTY_API_BASE, url(""));
    }

    @Override
    protected void after() {
        System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
        mServer.stop(0);
    }

    /** path 上回答 json */
    public ApiTestServer answer(String path, String json) {
        mBodies.put(path, json);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /** 同 VDRequestCenter 的 VDRequestStruct: 地址在本服务器上, mModelClass 为请求的 Model 类型 */
    public VDRequestStruct struct(String path, Class<?> modelClass) {
        VDRequestStruct struct = new VDRequestStruct();
        struct.mUri = url(path);
        struct.mModelClass = modelClass;
        return struct;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        lastQuery = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        // The whole request body is read before the reply is sent.
        while ((len = in.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        lastBody = bos.toString("UTF-8");
        String body = mBodies.get(exchange.getRequestURI().getPath());
        byte[] out = (body == null ? "" : body).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Unknown paths get a 404 with no body. A length of -1 tells HttpServer that there is no
        // body, whereas 0 would mean chunked encoding.
        exchange.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /**
     * 经 VDRequestManager 发出请求, 返回回调时的 struct(mData 为解析结果); 失败时 failed 为 true
     */
    public Result run(VDBaseRequest request, VDRequestStruct struct) throws InterruptedException {
        final Result result = new Result();
        result.struct = struct;
        VDRequestManager.getInstance().request(request, struct, new VDBaseRequest.VDBaseRequestDelegate() {
            @Override
            public void onComplete(VDRequestStruct respStruct) {
                // onComplete can fire before the request has finished; only mRequestCompleted ends
                // the wait.
                if (respStruct.mRequestCompleted) {
                    result.done = true;
                }
            }

            @Override
            public void onFail(VDRequestStruct respStruct) {
                result.failed = true;
                result.done = true;
            }
        });
        // A 10 s budget; each round runs whatever the request posted to the main looper, then
        // sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout fails the test with a message naming the URL.
        if (!result.done) {
            throw new AssertionError("no answer for " + struct.mUri);
        }
        return result;
    }

    /** VDRequestCenter 请求的 delegate: await() 等到请求结束, struct 为回调时的 VDRequestStruct */
    public static class Waiter implements VDBaseRequest.VDBaseRequestDelegate {
        public VDRequestStruct struct;
        public boolean failed;
        private boolean mDone;

        @Override
        public void onComplete(VDRequestStruct respStruct) {
            struct = respStruct;
            // Takes its value from mRequestCompleted, so a later onComplete call can still finish
            // the wait.
            mDone = respStruct.mRequestCompleted;
        }

        @Override
        public void onFail(VDRequestStruct respStruct) {
            struct = respStruct;
            failed = true;
            mDone = true;
        }

        public Waiter await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!mDone && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            if (!mDone) {
                throw new AssertionError("no answer");
            }
            return this;
        }

        /**
         * The parsed model in the struct from the last callback.
         */
        public Object data() {
            return struct.mData;
        }
    }

    /**
     * Filled in by run's delegate on whichever thread calls back; done and failed are volatile so
     * the waiting test thread sees them.
     */
    public static class Result {
        public VDRequestStruct struct;
        public volatile boolean done;
        public volatile boolean failed;
    }
}
