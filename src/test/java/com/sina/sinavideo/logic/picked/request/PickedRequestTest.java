package com.sina.sinavideo.logic.picked.request;

import com.sina.sinavideo.base.request.ApiTestServer;
import com.sina.sinavideo.common.model.ComplexData;
import com.sina.sinavideo.common.model.SuggestData;
import com.sina.sinavideo.common.model.VideoListItemType;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.channel.sub.ChannelSubItem;
import com.sina.sinavideo.logic.channel.sub.ChannelSubRequest;
import com.sina.sinavideo.logic.picked.model.LiveDynamicDataModel;
import com.sina.sinavideo.logic.picked.model.LiveStaticDataModel;
import com.sina.sinavideo.logic.picked.model.PickedModel;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 精选、频道二级页和直播列表的解析(经 VDRequestManager, 请求参数同 VDRequestCenter)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickedRequestTest {

    private static final String PICKED = "{\"code\":0,\"message\":10000,\"data\":{"
            + "\"suggest_data\":{\"ui_type\":\"wheel\",\"video_list\":["
            + "{\"video_id\":\"101\"},"
            + "{\"video_id\":\"\",\"activity_id\":7}]},"
            + "\"complex_data\":["
            + "{\"ui_type\":\"horizon\",\"video_data\":{\"video_id\":\"201\"}},"
            + "{\"ui_type\":\"list\",\"module_name\":\"娱乐\",\"more_action\":{\"type\":\"channel\",\"data\":3},\"video_list\":["
            + "{\"video_id\":\"301\",\"ui_type\":\"head\"},"
            + "{\"video_id\":\"302\",\"ui_type\":\"double\"},"
            + "{\"video_id\":\"303\",\"ui_type\":\"double\",\"is_h5_play\":true}]}]}}";

    @Rule
    public ApiTestServer mServer = new ApiTestServer();

    @Test
    public void pickedListBuildsTheTabItems() throws Exception {
        mServer.answer("/picked", PICKED);
        PickedRequest request = new PickedRequest();
        request.setLastRefreshTime(0);
        VDRequestStruct struct = mServer.struct("/picked", request.getModelClass());
        struct.mHttpMethod = 2;
        struct.mSaveType = VDRequestStruct.eVDRequestStructSaveType.SaveToFile;
        struct.mCacheType = VDRequestStruct.eVDRequestStructCacheType.Global;
        struct.mKey = PickedRequest.TAG;

        ApiTestServer.Result result = mServer.run(request, struct);

        assertFalse(result.failed);
        List<VideoListItemType.IGetDataItemType> items = ((PickedModel) struct.mData).generateData();
        assertEquals(3, items.size());
        SuggestData wheel = (SuggestData) items.get(0);
        assertEquals(0, wheel.getItemType());
        assertEquals(2, wheel.getVideo_list().size());
        assertEquals(7, wheel.getVideo_list().get(1).getActivity_id());
        assertEquals("201", ((ComplexData) items.get(1)).getVideo_data().getVideo_id());
        ComplexData module = (ComplexData) items.get(2);
        assertEquals(2, module.getItemType());
        assertEquals(3, module.getMore_action().getData());
        assertEquals(1, module.getVideo_list1("head").size());
        assertEquals(2, module.getVideo_list1("double").size());
        assertTrue(module.getVideo_list1("double").get(1).is_h5_play());
        assertEquals(0, module.getVideo_list1("tri").size());
    }

    @Test
    public void subChannelSkipsEmptyModulesAndSendsChannelId() throws Exception {
        mServer.answer("/sub", "{\"message\":10000,\"data\":{"
                + "\"suggest_data\":{\"video_list\":[{\"video_id\":\"1\",\"title\":\"t\"}]},"
                + "\"complex_data\":[{\"ui_type\":\"list\",\"module_name\":\"空\",\"video_list\":[]},"
                + "{\"ui_type\":\"list\",\"module_name\":\"电影\",\"video_list\":["
                + "{\"video_id\":\"9\",\"ui_type\":\"tri\"}]}]}}");
        ChannelSubRequest request = new ChannelSubRequest();
        VDRequestStruct struct = mServer.struct("/sub", request.getModelClass());
        struct.mKey = ChannelSubRequest.TAG;
        struct.mHttpMethod = 2;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("channel_id", "12"));
        struct.mParams = params;

        mServer.run(request, struct);

        ChannelSubItem item = (ChannelSubItem) struct.mData;
        assertEquals("channel_id=12", mServer.lastBody);
        assertEquals(1, item.suggest_data.getVideo_list().size());
        assertEquals(1, item.complex_data.size());
        assertEquals("电影", item.complex_data.get(0).getModule_name());
        assertEquals(1, item.complex_data.get(0).getVideo_list1("tri").size());
    }

    @Test
    public void liveStaticAndDynamicData() throws Exception {
        mServer.answer("/live", "{\"message\":10000,\"data\":{\"live_list\":[{\"live_id\":5,"
                + "\"chat_id\":\"chat5\",\"competition_data\":{\"red_name\":\"红队\",\"blue_name\":\"蓝队\"}}],"
                + "\"recommend_ids\":[5]}}");
        mServer.answer("/status", "{\"message\":10000,\"data\":{\"time\":\"2026-12-10 20:00:00\",\"next_refresh\":30,"
                + "\"live_list\":[{\"live_id\":5,\"live_status\":1,"
                + "\"competition_data\":{\"red_score\":2,\"blue_score\":1}}]}}");
        LiveDataRequest staticRequest = new LiveDataRequest();
        VDRequestStruct staticStruct = mServer.struct("/live", staticRequest.getModelClass());
        staticStruct.mHttpMethod = 2;
        mServer.run(staticRequest, staticStruct);
        LiveStatusRequest statusRequest = new LiveStatusRequest();
        VDRequestStruct statusStruct = mServer.struct("/status", statusRequest.getModelClass());
        statusStruct.mHttpMethod = 2;
        mServer.run(statusRequest, statusStruct);

        LiveStaticDataModel live = (LiveStaticDataModel) staticStruct.mData;
        assertEquals("chat5", live.getData().get(0).chat_id);
        assertEquals(Integer.valueOf(5), live.recommend_ids.get(0));
        LiveDynamicDataModel status = (LiveDynamicDataModel) statusStruct.mData;
        assertEquals(30, status.next_refresh);
        assertEquals(2, status.live_list.get(0).competition_data.red_score);
    }

    @Test
    public void errorAnswerFailsWithServerCode() throws Exception {
        mServer.answer("/live", "{\"code\":10021,\"message\":\"没有直播\"}");
        LiveDataRequest request = new LiveDataRequest();
        VDRequestStruct struct = mServer.struct("/live", request.getModelClass());
        struct.mHttpMethod = 2;

        ApiTestServer.Result result = mServer.run(request, struct);

        assertTrue(result.failed);
        assertEquals("10021", struct.mErrorCode);
        assertEquals("没有直播", struct.mErrorMsg);
    }
}
