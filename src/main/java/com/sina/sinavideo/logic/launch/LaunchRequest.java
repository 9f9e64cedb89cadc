/*
 * Turns the configuration response JSON into an AppConfig for LaunchManager. Everything is read
 * from the top-level "data" object, and each section fills one model field: share texts, Android
 * version, channels, splash screens, hot words, refresh icon, update and advertisements. Most
 * sections are optional and are attached only when present. The channel and splash arrays are read
 * with getJSONArray, so their absence throws out of initModelDataByJson.
 */
package com.sina.sinavideo.logic.launch;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.channel.ChannelItem;
import com.sina.sinavideo.logic.launch.model.Advertisement;
import com.sina.sinavideo.logic.launch.model.AppConfig;
import com.sina.sinavideo.logic.launch.model.AppVersion;
import com.sina.sinavideo.logic.launch.model.AppVersionData;
import com.sina.sinavideo.logic.launch.model.Refresh;
import com.sina.sinavideo.logic.launch.model.ShareModel;
import com.sina.sinavideo.logic.launch.model.Splash;
import com.sina.sinavideo.logic.launch.model.Update;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LaunchRequest extends VDResponseBaseRequest<AppConfig>{

	public static final String TAG = LaunchRequest.class.getSimpleName();
	
	@Override
	public Class<AppConfig> getModelClass() {
		return AppConfig.class;
	}

	@Override
	public void initModelDataByJson(AppConfig model, JSONObject jobj)
			throws Exception {
		VDLog.i("LaunchRequest", "initModelDataByJson ");
		// Without a data object no field is set, so version keeps its initial value, which
		// LaunchManager ignores unless it is positive.
		JSONObject dataObj = jobj.optJSONObject("data");
		if (dataObj != null) {
			// optInt gives 0 when the key is absent, and LaunchManager saves nothing for a version
			// of 0 or less.
			int version = dataObj.optInt("version");
			model.version = version;
			
			// The share model is attached whenever share_text exists, even if neither video nor
			// item is present.
			JSONObject shareTextObj = dataObj.optJSONObject("share_text");
			if (shareTextObj != null) {
				ShareModel shareModel = new ShareModel();
				JSONObject videoObj = shareTextObj.optJSONObject("video");
				if (videoObj != null) {
					ShareModel.ShareItem videoItem = new ShareModel.ShareItem();
					videoItem.share_text = videoObj.optString("share_text");
					videoItem.download_url = videoObj.optString("download_url");
					videoItem.image_url = videoObj.optString("image_url");
					shareModel.video = videoItem;
				}
				JSONObject itemObj = shareTextObj.optJSONObject("item");
				if (itemObj != null) {
					ShareModel.ShareItem shareItem = new ShareModel.ShareItem();
					shareItem.share_text = itemObj.optString("share_text");
					shareItem.download_url = itemObj.optString("download_url");
					shareItem.image_url = itemObj.optString("image_url");
					shareModel.item = shareItem;
				}
				model.shareModel = shareModel;
			}
			
			JSONObject appVersionObj = dataObj.optJSONObject("app_version");
			if (appVersionObj != null) {
				AppVersionData avd = new AppVersionData();
				JSONObject androidObj = appVersionObj.optJSONObject("android");
				if (androidObj != null) {
					AppVersion version1 = new AppVersion();
					version1.current_version = androidObj.optString("current_version");
					version1.download_url = androidObj.optString("download_url");
					version1.qrcode_url = androidObj.optString("qrcode_url");
					version1.description = androidObj.optString("description");
					version1.is_force = androidObj.optInt("is_force");
					avd.android = version1;
				}
				model.appVersion = avd;
			}
			// getJSONArray makes channel_list mandatory: if it is missing or not an array, a
			// JSONException leaves this method.
			JSONArray channeArray = dataObj.getJSONArray("channel_list");
			if (channeArray != null) {
				List<ChannelItem> channels = new ArrayList<ChannelItem>();
				for (int i=0; i< channeArray.length(); i++) {
					JSONObject cobj = channeArray.getJSONObject(i);
					ChannelItem channel = new ChannelItem();
					channel.channel_id = cobj.optInt("channel_id");
					channel.name = cobj.optString("name");
					channel.key = cobj.optString("key");
					channel.icon = cobj.optString("icon");
					// A "live" channel is moved to the front. Keys [news, live, sports] become
					// [live, news, sports]; several live entries end up in reverse order, since
					// each is inserted at index 0.
					if (channel.key.equals("live")) {
						channels.add(0,channel);
					} else {
						channels.add(channel);
					}
				}
				model.channel_list = channels;
			}
			//解析启动页列表
			JSONArray splashsArray = dataObj.getJSONArray("flash_list");
			if (splashsArray != null) {
				ArrayList<Splash> splashs = new ArrayList<Splash>();
				for (int i=0; i< splashsArray.length(); i++) {
					Splash splash = new Splash();
					JSONObject cobj = splashsArray.getJSONObject(i);
					
					splash.flash_id = cobj.optInt("flash_id");
					splash.image_url = cobj.optString("image_url");
					// The action is optional; without it, or without its data object, type, target
					// and target_type are left unset.
					JSONObject actionObj = cobj.optJSONObject("action");
					{
						//点击事件处理
						if (actionObj != null) {
							splash.type = actionObj.optString("type");
							JSONObject dataObj2 = actionObj.optJSONObject("data");
							{
								if (dataObj2 != null) {
									splash.target = dataObj2.optString("target");
									splash.target_type = dataObj2.optString("target_type");
								}
							}
						}
					}
					// Platform code, read by getCurSplash through AppPlatform: 0 all, 1 iOS, 2
					// Android.
					splash.platform = cobj.optInt("platform");
					splash.start_time = cobj.optString("start_time");
					splash.end_time = cobj.optString("end_time");
					splashs.add(splash);
				}
				model.splash_list = splashs;
			}
			
			JSONArray hotKeysArray = dataObj.optJSONArray("hot_word");
			if (hotKeysArray != null) {
				// Joins the words with commas and strips the final comma, so ["a","b"] gives
				// "a,b". An empty array gives "", which LaunchManager does not save.
				StringBuilder hot_word = new StringBuilder();
				for (int i=0; i< hotKeysArray.length(); i++) {
					String key = hotKeysArray.getString(i);
					hot_word.append(key).append(",");
				}
				int lastComma = hot_word.lastIndexOf(",");
				model.hot_word = lastComma >= 0 ? hot_word.substring(0, lastComma) : hot_word.toString();
			}
			
			JSONObject refJSon = dataObj.optJSONObject("refresh");
			if (refJSon != null) {
				Refresh refresh = new Refresh();
				refresh.start_time = refJSon.optString("start_time");
				refresh.end_time = refJSon.optString("end_time");
				refresh.drag_image = refJSon.optString("drag_image");
				// Period arrives as text. A missing key gives "", Float.parseFloat("") throws
				// NumberFormatException, the exception is caught, and period keeps its initial
				// value; LaunchManager stores only positive periods.
				String period = refJSon.optString("period");
				try {
					refresh.period = Float.parseFloat(period);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				JSONArray aniImgJson = refJSon.optJSONArray("animated_image");
				if (aniImgJson != null) {
					List<String> animation = new ArrayList<String>();
					for (int i=0; i<aniImgJson.length(); i++) {
						animation.add(aniImgJson.getString(i));
					}
					refresh.animated_image = animation;
				}
				model.refresh = refresh;
			}
			
			//更新-----------
			JSONObject updateObj  = dataObj.optJSONObject("update");
			if (updateObj != null) {
				Update update = new Update();
				update.platform = updateObj.optInt("platform");
				update.version = updateObj.optString("version");
				update.description = updateObj.optString("description");
				update.url = updateObj.optString("url");
				update.app_version = updateObj.optString("app_version");
				update.is_force = updateObj.optInt("is_force");
				model.update = update;
			}
			
			//广告列表-----------
			JSONArray adListJson  = dataObj.optJSONArray("advertisement_list");
			// The list is always built, but it is attached only when advertisement_list is
			// present.
			ArrayList<Advertisement> advertisementList = new ArrayList<Advertisement>();
			if (adListJson != null) {
				int size = adListJson.length();
				for (int i=0; i<size; i++) {
					// Each element must be a JSON object; otherwise getJSONObject throws out of
					// the method.
					JSONObject adJson = adListJson.getJSONObject(i);
					Advertisement advertisement = new Advertisement();
					advertisement.setAdvertisement_id(adJson.optString("advertisement_id"));
					advertisement.setImage(adJson.optString("image"));
					advertisement.setTitle(adJson.optString("title"));
					advertisement.setType(adJson.optString("type"));
					advertisement.setUrl(adJson.optString("url"));
					advertisement.setVideo_id(adJson.optString("video_id"));
					advertisement.setStartTime(adJson.optString("start_time"));
					advertisement.setEndTime(adJson.optString("end_time"));
					advertisementList.add(advertisement);
				}
				model.advertisementList = advertisementList;
			}
		}
	}
}
