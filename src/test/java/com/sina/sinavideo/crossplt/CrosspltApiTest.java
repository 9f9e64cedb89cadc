package com.sina.sinavideo.crossplt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sina.crossplt.CpltUtil;
import com.sina.crossplt.ICpltListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** crossplt through CpltUtil and its native library (stubs/native/crossplt.c): set up, device id, error reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrosspltApiTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CpltUtil.isSetup = false; // a fresh process
        CrosspltApi.init(activity, null);
    }

    @Test
    public void initSetsTheVariablesAndTheDeviceIdIsKept() throws Exception {
        String plt = CpltUtil.invoke("/var/get", "plt");
        assertTrue(plt, plt.equals("aphone") || plt.equals("apad"));
        assertEquals(activity.getPackageName(), CpltUtil.invoke("/var/get", "appid"));
        String uid = CrosspltApi.getUid();
        assertTrue(uid, uid.matches("[0-9a-f]{32}"));
        assertEquals(uid, CrosspltApi.getUid());

        // the asynchronous call answers its listener on the main thread
        final String[] answer = new String[2];
        assertTrue(CpltUtil.invoke("/var/get", "deviceid", new ICpltListener() {
            @Override
            public void OnResponse(int responseCode, String responseString) {
                answer[0] = String.valueOf(responseCode);
                answer[1] = responseString;
            }
        }));
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0", answer[0]);
        assertEquals(uid, answer[1]);
    }

    @Test
    public void crashesAndHttpFailuresAreReportedToTheErrorLogWithTheirCodes() throws Exception {
        CrashCrosspltHelper.exceptionHandle(new NullPointerException("boom"), "");
        JSONObject crash = lastReport();
        assertEquals("videoplayer", crash.getString("module"));
        assertEquals("0", crash.getString("code"));
        assertEquals(CrosspltApi.getUid(), crash.getString("uid"));
        assertEquals("java.lang.NullPointerException: boom", crash.getString("message"));
        assertEquals(getClass().getName(), crash.getString("addr"));

        Exception e = new Exception("fail");
        InternalCrosspltHelper.exceptionHandle(e, "", "http://127.0.0.1/api", 500, "", 120);
        assertEquals("102-500", lastReport().getString("code"));
        assertEquals("http://127.0.0.1/api", lastReport().getString("targetaddr"));
        assertEquals("120", lastReport().getString("svrdur"));
        InternalCrosspltHelper.exceptionHandle(e, "", "http://127.0.0.1/api", 0, "", 0);
        assertEquals("timed out", "103", lastReport().getString("code"));
        InternalCrosspltHelper.exceptionHandle(e, "", "http://127.0.0.1/api", 200, "", 80);
        assertEquals("unreadable answer", "106", lastReport().getString("code"));
        InternalCrosspltHelper.exceptionHandle(e, "", "http://127.0.0.1/api", 200, "7", 80, CrosspltApi.ERR_CODE_SERVER_BACK);
        assertEquals("105-7", lastReport().getString("code"));
    }

    private JSONObject lastReport() throws Exception {
        List<String> log = Files.readAllLines(new File(activity.getCacheDir(), "crossplt_err.log").toPath(),
                StandardCharsets.UTF_8);
        return new JSONObject(log.get(log.size() - 1)).getJSONObject("param");
    }
}
