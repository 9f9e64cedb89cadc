/*
 * Feeds a canned app-config reply to VDRequestCenter.getAppConfig and checks the parsed AppConfig
 * field by field. It then saves parts into AppConfigPreference, inits the preference again and
 * reads them back. The reply requires parsing to put the live channel ahead of news and to take
 * the splash target from the flash action. Hot words must be joined with commas and the refresh
 * period read as a float. Ads must be told apart as video or frame.
 */
package com.sina.sinavideo.logic.launch;

import com.sina.sinavideo.base.request.ApiTestServer;
import com.sina.sinavideo.logic.launch.model.AppConfig;
import com.sina.sinavideo.logic.launch.model.Update;
import com.sina.sinavideo.request.VDRequestCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * APP配置的解析: 频道(直播在前)、启动页、热词、更新、广告(经 VDRequestCenter), 以及像 LaunchManager 那样存进 AppConfigPreference 再读出
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LaunchRequestTest {

    @Rule
    public ApiTestServer mServer = new ApiTestServer();

    @Test
    public void appConfigParsedAndKept() throws Exception {
        // News comes before live in the reply, the flash has target 131003 and platform 2, the
        // period is the string "0.5" and there are two ads.
        mServer.answer("/app/config", "{\"code\":0,\"message\":10000,\"data\":{\"version\":3,"
                + "\"share_text\":{\"video\":{\"share_text\":\"分享\"}},"
                + "\"app_version\":{\"android\":{\"current_version\":\"4.1.0\",\"is_force\":0}},"
                + "\"channel_list\":[{\"channel_id\":1,\"name\":\"新闻\",\"key\":\"news\"},{\"channel_id\":2,\"name\":\"直播\",\"key\":\"live\"}],"
                + "\"flash_list\":[{\"flash_id\":1,\"image_url\":\"http://127.0.0.1/s.png\",\"action\":{\"type\":\"video\","
                + "\"data\":{\"target\":\"131003\",\"target_type\":\"video\"}},\"platform\":2}],"
                + "\"hot_word\":[\"足球\",\"电影\"],\"refresh\":{\"period\":\"0.5\",\"animated_image\":[\"http://127.0.0.1/a.png\"]},"
                + "\"update\":{\"app_version\":\"4.0.0\",\"is_force\":1},"
                + "\"advertisement_list\":[{\"advertisement_id\":\"ad1\",\"type\":\"video\",\"video_id\":\"131007\"},{\"type\":\"web\"}]}}");
        // The preference is initialised before the request is made.
        AppConfigPreference.init(RuntimeEnvironment.getApplication());
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        VDRequestCenter.getInstance().getAppConfig(w);

        AppConfig config = (AppConfig) w.await().data();
        // The body sent with the request carries version=-2 before any version is saved.
        assertEquals("version=-2", mServer.lastBody);
        assertEquals(3, config.version);
        // The live channel is moved ahead of news.
        assertEquals("live", config.channel_list.get(0).key);
        assertEquals("新闻", config.channel_list.get(1).getName());
        // The splash target comes from action.data.target.
        assertEquals("131003", config.splash_list.get(0).target);
        // The hot-word array is joined into one comma-separated string.
        assertEquals("足球,电影", config.hot_word);
        // The string "0.5" parsed to 0.5f; a zero delta demands an exact match.
        assertEquals(0.5f, config.refresh.period, 0);
        assertEquals(1, config.update.is_force);
        // Read from app_version.android, separate from update's own app_version.
        assertEquals("4.1.0", config.appVersion.android.current_version);
        assertEquals("分享", config.shareModel.video.share_text);
        assertTrue(config.advertisementList.get(0).isVideoAD());
        // The second ad carries only type web and counts as a frame ad.
        assertTrue(config.advertisementList.get(1).isFrameAD());

        AppConfigPreference.saveAppConfigVersion(config.version);
        AppConfigPreference.saveSplashInfo(config.splash_list);
        AppConfigPreference.saveAdvertisementInfo(config.advertisementList);
        AppConfigPreference.saveAppConfigField(config.update, "update");
        // Initialised again so the values below are read back after the saves.
        AppConfigPreference.init(RuntimeEnvironment.getApplication());
        assertEquals(3, AppConfigPreference.getAppConfigVersion());
        assertEquals(2, AppConfigPreference.getSplashInfo().get(0).platform);
        assertEquals("131007", AppConfigPreference.getAdvertisementInfo().get(0).getVideo_id());
        // The field saved under "update" comes back as an Update.
        assertEquals("4.0.0", ((Update) AppConfigPreference.getAppConfigField("update")).app_version);
    }
}
