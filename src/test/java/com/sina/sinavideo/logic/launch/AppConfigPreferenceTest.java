package com.sina.sinavideo.logic.launch;

import com.sina.sinavideo.logic.launch.model.Advertisement;
import com.sina.sinavideo.logic.launch.model.Splash;
import com.sina.sinavideo.logic.launch.model.Update;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * APP配置的保存与读取: 版本号、启动页、广告和更新信息(序列化后存进 SharedPreferences)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppConfigPreferenceTest {

    @Test
    public void configSurvivesSaveAndRead() {
        AppConfigPreference.init(RuntimeEnvironment.getApplication());
        assertEquals(-2, AppConfigPreference.getAppConfigVersion());
        AppConfigPreference.saveAppConfigVersion(3);

        Splash splash = new Splash();
        splash.image_url = "http://127.0.0.1/s.jpg";
        splash.platform = 2;
        ArrayList<Splash> splashs = new ArrayList<Splash>();
        splashs.add(splash);
        AppConfigPreference.saveSplashInfo(splashs);
        Advertisement ad = new Advertisement();
        ad.setType(Advertisement.TYPE_WEB);
        ad.setImage("http://127.0.0.1/ad.jpg");
        ArrayList<Advertisement> ads = new ArrayList<Advertisement>();
        ads.add(ad);
        AppConfigPreference.saveAdvertisementInfo(ads);
        Update update = new Update();
        update.app_version = "1.0";
        update.is_force = 1;
        AppConfigPreference.saveAppConfigField(update, "update");

        AppConfigPreference.init(RuntimeEnvironment.getApplication());
        assertEquals(3, AppConfigPreference.getAppConfigVersion());
        assertEquals("http://127.0.0.1/s.jpg", AppConfigPreference.getSplashInfo().get(0).image_url);
        Advertisement readAd = AppConfigPreference.getAdvertisementInfo().get(0);
        assertTrue(readAd.isFrameAD());
        assertEquals("http://127.0.0.1/ad.jpg", readAd.getImage());
        assertEquals(1, ((Update) AppConfigPreference.getAppConfigField("update")).is_force);
    }
}
