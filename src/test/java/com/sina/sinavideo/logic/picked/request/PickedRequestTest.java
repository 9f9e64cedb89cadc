/*
 * Feeds canned answers for the picked list, the sub-channel page and the live list and status
 * through the test server rule, fires the matching VDRequestCenter call with a Waiter as listener,
 * and checks the model taken from the Waiter's await. Each test registers its answers by path
 * before the request goes out, then casts the result's data to the model expected for that call.
 * The last test checks that a nonzero code in an answer ends as a failure carrying the server's
 * code and message instead of a model.
 */
package com.sina.sinavideo.logic.picked.request;

import com.sina.sinavideo.base.request.ApiTestServer;
import com.sina.sinavideo.common.model.ComplexData;
import com.sina.sinavideo.common.model.SuggestData;
import com.sina.sinavideo.common.model.VideoListItemType;
import com.sina.sinavideo.logic.channel.sub.ChannelSubItem;
import com.sina.sinavideo.logic.picked.model.LiveDynamicDataModel;
import com.sina.sinavideo.logic.picked.model.LiveStaticDataModel;
import com.sina.sinavideo.logic.picked.model.PickedModel;
import com.sina.sinavideo.request.VDRequestCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 精选、频道二级页和直播列表的解析(经 VDRequestCenter)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickedRequestTest {

    /**
     * One wheel of two suggested videos, the second with an empty id and activity id 7, then a
     * horizon block with one video, then a list module whose three videos split by ui_type into
     * one head and two double entries, the last of them played as H5.
     */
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
        mServer.answer("/picked/list", PICKED);
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        VDRequestCenter.getInstance().getPickedList(w, true, false);

        // The test expects three items: the suggest block first, then the two complex blocks in
        // answer order.
        List<VideoListItemType.IGetDataItemType> items = ((PickedModel) w.await().data()).generateData();
        assertEquals(3, items.size());
        SuggestData wheel = (SuggestData) items.get(0);
        // Item type 0 for the wheel and 2 for the list module; the horizon block's type is not
        // checked.
        assertEquals(0, wheel.getItemType());
        assertEquals(2, wheel.getVideo_list().size());
        // Index 1 is the entry with an empty video_id, so it is kept in the list and still carries
        // its activity id.
        assertEquals(7, wheel.getVideo_list().get(1).getActivity_id());
        assertEquals("201", ((ComplexData) items.get(1)).getVideo_data().getVideo_id());
        ComplexData module = (ComplexData) items.get(2);
        assertEquals(2, module.getItemType());
        assertEquals(3, module.getMore_action().getData());
        // getVideo_list1 groups the module's videos by ui_type: 301 is head, 302 and 303 are
        // double, giving 1 and 2; "tri" matches nothing and gives an empty list, not null.
        assertEquals(1, module.getVideo_list1("head").size());
        assertEquals(2, module.getVideo_list1("double").size());
        // Index 1 of the double group is 303, the one with is_h5_play true.
        assertTrue(module.getVideo_list1("double").get(1).is_h5_play());
        assertEquals(0, module.getVideo_list1("tri").size());
    }

    @Test
    public void subChannelSkipsEmptyModulesAndSendsChannelId() throws Exception {
        // The first module has an empty video_list; the parsed item must keep only the second one,
        // 电影.
        mServer.answer("/channel/sub", "{\"message\":10000,\"data\":{"
                + "\"suggest_data\":{\"video_list\":[{\"video_id\":\"1\",\"title\":\"t\"}]},"
                + "\"complex_data\":[{\"ui_type\":\"list\",\"module_name\":\"空\",\"video_list\":[]},"
                + "{\"ui_type\":\"list\",\"module_name\":\"电影\",\"video_list\":["
                + "{\"video_id\":\"9\",\"ui_type\":\"tri\"}]}]}}");
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        VDRequestCenter.getInstance().getSubChannelList(w, 12);

        ChannelSubItem item = (ChannelSubItem) w.await().data();
        // The request body is form-encoded and holds the channel id passed in.
        assertEquals("channel_id=12", mServer.lastBody);
        assertEquals(1, item.suggest_data.getVideo_list().size());
        // Two modules in the answer, one in the item: the empty one is dropped.
        assertEquals(1, item.complex_data.size());
        assertEquals("电影", item.complex_data.get(0).getModule_name());
        assertEquals(1, item.complex_data.get(0).getVideo_list1("tri").size());
    }

    @Test
    public void liveStaticAndDynamicData() throws Exception {
        // The static list holds ids, chat room and team names; the status answer holds live state,
        // scores and the refresh interval per live_id.
        mServer.answer("/live/list", "{\"message\":10000,\"data\":{\"live_list\":[{\"live_id\":5,"
                + "\"chat_id\":\"chat5\",\"competition_data\":{\"red_name\":\"红队\",\"blue_name\":\"蓝队\"}}],"
                + "\"recommend_ids\":[5]}}");
        mServer.answer("/live/status", "{\"message\":10000,\"data\":{\"time\":\"2026-12-10 20:00:00\",\"next_refresh\":30,"
                + "\"live_list\":[{\"live_id\":5,\"live_status\":1,"
                + "\"competition_data\":{\"red_score\":2,\"blue_score\":1}}]}}");
        ApiTestServer.Waiter live = new ApiTestServer.Waiter();
        ApiTestServer.Waiter status = new ApiTestServer.Waiter();

        // Both requests are in flight together, each with its own Waiter, so one result cannot be
        // taken for the other.
        VDRequestCenter.getInstance().getLiveData(live);
        VDRequestCenter.getInstance().getLiveStatus(status);

        LiveStaticDataModel lives = (LiveStaticDataModel) live.await().data();
        assertEquals("chat5", lives.getData().get(0).chat_id);
        // recommend_ids parse as Integer objects, so the expected value is boxed for equals.
        assertEquals(Integer.valueOf(5), lives.recommend_ids.get(0));
        LiveDynamicDataModel dynamic = (LiveDynamicDataModel) status.await().data();
        assertEquals(30, dynamic.next_refresh);
        assertEquals(2, dynamic.live_list.get(0).competition_data.red_score);
    }

    @Test
    public void errorAnswerFailsWithServerCode() throws Exception {
        // A nonzero code with a string message, unlike the message 10000 of the answers that
        // succeed.
        mServer.answer("/live/list", "{\"code\":10021,\"message\":\"没有直播\"}");
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        VDRequestCenter.getInstance().getLiveData(w);

        assertTrue(w.await().failed);
        // The numeric code reaches the Waiter's request struct as a string.
        assertEquals("10021", w.struct.mErrorCode);
        assertEquals("没有直播", w.struct.mErrorMsg);
    }
}
