/*
 * Checks that a subject video list request through VDRequestCenter sends its parameters as a form
 * body and parses the stubbed page into a SubjectModel. The ApiTestServer rule answers the path
 * with canned JSON, and the parsed result is read from the Waiter's await().
 */
package com.sina.sinavideo.logic.subject;

import com.sina.sinavideo.base.request.ApiTestServer;
import com.sina.sinavideo.request.VDRequestCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * 专题视频列表一页(经 VDRequestCenter), last_id 用于取下一页
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubjectListRequestTest {

    @Rule
    public ApiTestServer mServer = new ApiTestServer();

    @Test
    public void subjectPage() throws Exception {
        mServer.answer("/subject/videos", "{\"message\":10000,\"data\":{\"last_id\":\"131005\",\"title\":\"纪录片\","
                + "\"video_list\":[{\"video_id\":\"131007\",\"title\":\"海洋\",\"length\":3600},{\"video_id\":\"131005\"}]}}");
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        // The arguments become subject_id=2, last_id=0 and pagesize=20 in that order, as the body
        // assertion shows.
        VDRequestCenter.getInstance().getSubjectVideoList(w, 2, "0", 20);

        SubjectModel model = (SubjectModel) w.await().data();
        assertEquals("subject_id=2&last_id=0&pagesize=20", mServer.lastBody);
        // last_id is taken from the response, not the request, so a next page would ask from
        // 131005.
        assertEquals("131005", model.last_id);
        assertEquals("纪录片", model.title);
        assertEquals(2, model.video_list.size());
        assertEquals(3600, model.video_list.get(0).length);
    }
}
