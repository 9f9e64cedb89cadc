/*
 * Turns each element of the item array into a PDLive and collects them into a PDLiveInfo list,
 * reading the red and blue team sub-objects when they are present.
 */
package com.sina.sinavideo.logic.program.sub.request;

import com.sina.sinavideo.logic.program.sub.model.PDDataInfo;
import com.sina.sinavideo.logic.program.sub.model.PDLive;
import com.sina.sinavideo.logic.program.sub.model.PDLiveInfo;
import com.sina.sinavideo.logic.program.sub.model.PDLiveModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：直播请求
 * 
 */
public class PDLiveRequest extends PDBaseRequest<PDLiveModel> {

	public static final String TAG = PDLiveRequest.class.getSimpleName();

	@Override
	protected PDDataInfo obtainData() {
		return new PDLiveInfo();
	}

	@Override
	protected void initListData(PDDataInfo info, JSONArray program_video_list, int size) throws Exception {
		List<PDLive> list = new ArrayList<PDLive>();
		// The list is attached before the loop. If getJSONObject throws on an element that is not
		// an object, the exception propagates and the info keeps the entries parsed so far.
		info.setProgram_video_list(list);
		for (int i = 0; i < size; i++) {
			JSONObject v = program_video_list.getJSONObject(i);
			PDLive play = new PDLive();
			play.setTitle(v.optString("title"));
			play.setLive_id(v.optString("live_id"));
			play.setShare_url(v.optString("share_url"));
			play.setRecord_id(v.optLong("record_id"));
			play.setImage_url(v.optString("image_url"));

			JSONObject red_team = v.optJSONObject("red_team");
			// Team objects are optional. Without one, the team's strings stay null and its score
			// stays 0; a present object with a missing key gives an empty string or 0.
			if (red_team != null) {
			    play.setRed_logo(red_team.optString("red_logo"));
			    play.setRed_name(red_team.optString("red_name"));
			    play.setRed_score(red_team.optInt("red_score"));
			}
			JSONObject blue_team = v.optJSONObject("blue_team");
			if (blue_team != null) {
			    play.setBlue_logo(blue_team.optString("blue_logo"));
			    play.setBlue_name(blue_team.optString("blue_name"));
			    play.setBlue_score(blue_team.optInt("blue_score"));
			}
			list.add(play);
		}
	}

    @Override
    public Class<PDLiveModel> getModelClass() {
        return PDLiveModel.class;
    }
}
