package com.sina.crossplt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** CpltUtil through the native crossplt library (stubs/native/crossplt.c). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CpltUtilTest {

    @Test
    public void setUpSdkAnswersItsVariablesAndTheDeviceIdAndLogsErrorReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("not set up yet", "", CpltUtil.invoke("/var/get", "deviceid"));

        CpltUtil.SetupSDK(app, "{\"plt\":\"aphone\"}");
        assertEquals("aphone", CpltUtil.invoke("/var/get", "plt"));
        assertEquals(app.getPackageName(), CpltUtil.invoke("/var/get", "appid"));
        String deviceId = CpltUtil.invoke("/var/get", "deviceid");
        assertTrue(deviceId, deviceId.matches("[0-9a-f]{32}"));
        assertEquals(deviceId, CpltUtil.invoke("/var/get", "deviceid"));
        assertEquals(deviceId, new String(Files.readAllBytes(new File(app.getFilesDir(), "crossplt_deviceid").toPath()),
                StandardCharsets.UTF_8));

        String report = "{\"param\":{\"module\":\"videoplayer\",\"code\":\"0\",\"message\":\"java.lang.NullPointerException\"}}";
        CpltUtil.invoke("/biplog/err", report);
        List<String> log = Files.readAllLines(new File(app.getCacheDir(), "crossplt_err.log").toPath(),
                StandardCharsets.UTF_8);
        assertEquals(report, log.get(log.size() - 1));

        // the asynchronous call answers its listener on the main thread
        final String[] answer = new String[2];
        assertTrue(CpltUtil.invoke("/var/get", "plt", new ICpltListener() {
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
        assertEquals("aphone", answer[1]);
    }
}
