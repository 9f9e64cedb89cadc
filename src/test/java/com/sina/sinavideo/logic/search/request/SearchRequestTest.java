/*
 * Checks the parsing of search results, completion words and hot words against canned answers.
 * Results and completions go through VDRequestCenter with a Waiter; the hot word request is built
 * directly, given a request struct by the test server and run by it, and its model is read from
 * that struct's mData. The hot answer is a bare JSON array while the others wrap their content in
 * data.
 */
package com.sina.sinavideo.logic.search.request;

import com.sina.sinavideo.base.request.ApiTestServer;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.search.model.SearchHotKeyWordResponseModel;
import com.sina.sinavideo.logic.search.model.SearchKeyWordCompleteResponseModel;
import com.sina.sinavideo.logic.search.model.SearchResultResponseModel;
import com.sina.sinavideo.request.VDRequestCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * 搜索热词、联想词和搜索结果的解析(经 VDRequestCenter; 热词接口不在 VDRequestCenter 中, 直接经 VDRequestManager)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchRequestTest {

    @Rule
    public ApiTestServer mServer = new ApiTestServer();

    @Test
    public void resultPageOfKeyword() throws Exception {
        // Page 2 of total 2, so this is the last page; one video in the list.
        mServer.answer("/search/videos", "{\"message\":10000,\"data\":{\"page\":2,\"total\":2,\"list\":["
                + "{\"videoid\":\"42\",\"videoname\":\"新闻联播\",\"type\":1,\"videolength\":1800,\"playtimes\":99}]}}");
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        VDRequestCenter.getInstance().getSearchResult("新闻", 2, 20, w);

        SearchResultResponseModel model = (SearchResultResponseModel) w.await().data();
        // The keyword goes into the query percent-encoded as UTF-8, followed by page and count as
        // passed.
        assertEquals("keyword=%E6%96%B0%E9%97%BB&page=2&count=20", mServer.lastQuery);
        assertEquals(model.getData().total, model.getData().page);
        assertEquals("新闻联播", model.getData().getList().get(0).videoname);
        assertEquals(1800, model.getData().getList().get(0).videolength);
    }

    @Test
    public void hotWordsAndCompletionAsTopLevelArrays() throws Exception {
        mServer.answer("/hot", "[{\"title\":\"热词一\"},{\"title\":\"热词二\"}]");
        // The completion answer has data but no message field.
        mServer.answer("/search/complete", "{\"data\":[{\"key\":\"新闻\",\"times\":12}]}");
        SearchHotKeyWordRequest hot = new SearchHotKeyWordRequest();
        // The struct carries the path and the request's model class, which the response is parsed
        // into.
        VDRequestStruct hotStruct = mServer.struct("/hot", hot.getModelClass());
        ApiTestServer.Waiter complete = new ApiTestServer.Waiter();

        mServer.run(hot, hotStruct);
        VDRequestCenter.getInstance().getSearchKeyWordComplete("新", complete);

        SearchHotKeyWordResponseModel hotModel = (SearchHotKeyWordResponseModel) hotStruct.mData;
        assertEquals(2, hotModel.getData().size());
        assertEquals("热词二", hotModel.getData().get(1).title);
        SearchKeyWordCompleteResponseModel words = (SearchKeyWordCompleteResponseModel) complete.await().data();
        assertEquals("新闻", words.getData().get(0).key);
        // times parses as a number.
        assertEquals(12, words.getData().get(0).times);
    }
}
