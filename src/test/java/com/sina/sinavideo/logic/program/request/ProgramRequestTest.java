/*
 * Checks the parsing of the program list and of a program's detail page, whose play and live
 * variants share one answer template. Each test answers paths on the test server, issues the
 * VDRequestCenter call with a Waiter, and checks the model taken from it. The detail test also
 * checks the form body sent for the play request.
 */
package com.sina.sinavideo.logic.program.request;

import com.sina.sinavideo.base.request.ApiTestServer;
import com.sina.sinavideo.logic.program.model.ProgramInfo;
import com.sina.sinavideo.logic.program.model.ProgramModel;
import com.sina.sinavideo.logic.program.sub.model.PDDataInfo;
import com.sina.sinavideo.logic.program.sub.model.PDDataModel;
import com.sina.sinavideo.logic.program.sub.model.PDLive;
import com.sina.sinavideo.logic.program.sub.model.PDPlay;
import com.sina.sinavideo.request.VDRequestCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 栏目列表和栏目详情(点播/直播)的解析(经 VDRequestCenter)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProgramRequestTest {

    /**
     * Format slots: last_id as %d, so it is given a long, the program name, and the raw JSON of
     * the item_video_list entries; item_id is 7 in both variants.
     */
    private static final String DETAIL = "{\"message\":10000,\"data\":{\"last_id\":%d,"
            + "\"item_detail\":{\"name\":\"%s\",\"item_id\":7},"
            + "\"item_video_list\":[%s]}}";

    @Rule
    public ApiTestServer mServer = new ApiTestServer();

    @Test
    public void programListMarksLiveAndUpdated() throws Exception {
        // Item 7 is a video with is_update 1 and item 8 a live with is_update 0, so isLive and
        // hasUpdate are expected to flip between the two.
        mServer.answer("/program/list", "{\"message\":10000,\"data\":["
                + "{\"item_id\":\"7\",\"type\":\"video\",\"name\":\"综艺\",\"title\":\"第5期\",\"is_update\":1},"
                + "{\"item_id\":\"8\",\"type\":\"live\",\"name\":\"体育直播\",\"title\":\"今晚\",\"is_update\":0}]}");
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        VDRequestCenter.getInstance().getProgramList(w, false, true);

        List<ProgramInfo> list = ((ProgramModel) w.await().data()).getData();
        assertEquals("7", list.get(0).getProgram_id());
        assertTrue(list.get(0).hasUpdate());
        assertFalse(list.get(0).isLive());
        assertTrue(list.get(1).isLive());
        assertFalse(list.get(1).hasUpdate());
    }

    @Test
    public void programDetailPlayAndLiveLists() throws Exception {
        // last_id 55; both plays carry a detail_id, only the first a play_count.
        mServer.answer("/program/plays", String.format(DETAIL, 55L, "综艺",
                "{\"title\":\"第5期\",\"detail_id\":\"501\",\"play_count\":1200},{\"title\":\"第4期\",\"detail_id\":\"401\"}"));
        // last_id 0 and one live entry whose teams come as nested red_team and blue_team objects.
        mServer.answer("/program/lives", String.format(DETAIL, 0L, "体育直播",
                "{\"title\":\"决赛\",\"live_id\":\"9\",\"red_team\":{\"red_name\":\"红\",\"red_score\":3},"
                        + "\"blue_team\":{\"blue_name\":\"蓝\"}}"));
        ApiTestServer.Waiter play = new ApiTestServer.Waiter();
        ApiTestServer.Waiter live = new ApiTestServer.Waiter();

        // The fifth argument is the only one besides the id that differs from the live call below,
        // and the two results parse as PDPlay and PDLive.
        VDRequestCenter.getInstance().getPDPlayList(play, "7", 0, 2, false, false, true);
        // Awaited before the next request so that lastBody still holds this request's body when
        // checked.
        play.await();
        assertEquals("item_id=7&last_id=0&pagesize=2", mServer.lastBody);
        VDRequestCenter.getInstance().getPDPlayList(live, "8", 0, 2, true, false, true);

        PDDataInfo playInfo = ((PDDataModel) play.data()).getData();
        assertEquals(55, playInfo.getLast_id());
        // In the detail answer item_id is a number, read as an int, unlike the string id of the
        // program list.
        assertEquals(7, playInfo.getProgram_detail().getProgram_id());
        PDPlay first = (PDPlay) playInfo.getProgram_video_list().get(0);
        assertEquals("501", first.getDetail_id());
        assertEquals(1200, first.getPlay_count());
        PDDataInfo liveInfo = ((PDDataModel) live.await().data()).getData();
        PDLive match = (PDLive) liveInfo.getProgram_video_list().get(0);
        assertEquals("9", match.getLive_id());
        // The score comes from the nested red_team object, yet it is read straight off the PDLive
        // getter.
        assertEquals(3, match.getRed_score());
        assertEquals("蓝", match.getBlue_name());
    }
}
