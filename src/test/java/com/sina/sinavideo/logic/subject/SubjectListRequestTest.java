package com.sina.sinavideo.logic.subject;

import com.sina.sinavideo.base.request.ApiTestServer;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * 专题视频列表一页(经 VDRequestManager), last_id 用于取下一页
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubjectListRequestTest {

    @Rule
    public ApiTestServer mServer = new ApiTestServer();

    @Test
    public void subjectPage() throws Exception {
        mServer.answer("/subject", "{\"message\":10000,\"data\":{\"last_id\":\"131005\",\"title\":\"纪录片\","
                + "\"video_list\":[{\"video_id\":\"131007\",\"title\":\"海洋\",\"length\":3600},{\"video_id\":\"131005\"}]}}");
        SubjectListRequest request = new SubjectListRequest();
        VDRequestStruct struct = mServer.struct("/subject", request.getModelClass());
        struct.mHttpMethod = 2;

        mServer.run(request, struct);

        SubjectModel model = (SubjectModel) struct.mData;
        assertEquals("131005", model.last_id);
        assertEquals("纪录片", model.title);
        assertEquals(2, model.video_list.size());
        assertEquals(3600, model.video_list.get(0).length);
    }
}
