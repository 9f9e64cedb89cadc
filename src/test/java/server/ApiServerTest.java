package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.sinavideo.request.VDRequestConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The API replacement answers the URLs that VDRequestConfig builds on the base address of its setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiServerTest {

	private ApiServer mServer;
	private VDRequestConfig mConfig;
	private int mStatus;

	@Before
	public void setUp() throws Exception {
		mServer = new ApiServer(0, new File("stubs/server/data"));
		mServer.start();
		System.setProperty(VDRequestConfig.PROPERTY_API_BASE, "http://127.0.0.1:" + mServer.getPort());
		mConfig = VDRequestConfig.getInstance();
	}

	@After
	public void tearDown() {
		System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
		mServer.stop();
	}

	private JSONObject get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		mStatus = c.getResponseCode();
		InputStream in = mStatus < 400 ? c.getInputStream() : c.getErrorStream();
		return new JSONObject(new String(ApiServer.readAll(in), "UTF-8"));
	}

	private JSONObject get(String url, String query) throws Exception {
		return get(url + (url.indexOf('?') < 0 ? "?" : "&") + query);
	}

	@Test
	public void pagesListsByPageAndSize() throws Exception {
		// 专题：last_id 是页号，最后一页之后为 -1（本周热门共 7 个视频）
		JSONObject page1 = get(mConfig.getSubjectVideoListUrl(), "subject_id=1&last_id=1&pagesize=3").getJSONObject("data");
		assertEquals("2", page1.getString("last_id"));
		assertEquals("131003", page1.getJSONArray("video_list").getJSONObject(0).getString("video_id"));
		JSONObject page3 = get(mConfig.getSubjectVideoListUrl(), "subject_id=1&last_id=3&pagesize=3").getJSONObject("data");
		assertEquals("-1", page3.getString("last_id"));
		assertEquals(1, page3.getJSONArray("video_list").length());

		// 栏目点播：last_id 是上一页最后一条的 id，0 表示没有更多
		JSONObject plays = get(mConfig.getVideoPlayUrl(), "item_id=501&last_id=0&pagesize=2").getJSONObject("data");
		assertEquals(131008, plays.getLong("last_id"));
		JSONObject rest = get(mConfig.getVideoPlayUrl(), "item_id=501&last_id=131008&pagesize=2").getJSONObject("data");
		assertEquals(0, rest.getLong("last_id"));
		assertEquals("131009", rest.getJSONArray("item_video_list").getJSONObject(0).getString("detail_id"));

		get(mConfig.getSubjectVideoListUrl(), "subject_id=1&last_id=1&pagesize=0");
		assertEquals(400, mStatus);
	}

	@Test
	public void filtersSearchAndCompletionByKeyword() throws Exception {
		String key = URLEncoder.encode("手机", "UTF-8");
		JSONObject first = get(mConfig.getSearchVideoUrl(key, 1, 1)).getJSONObject("data");
		assertEquals(2, first.getInt("total"));
		assertEquals("131001", first.getJSONArray("list").getJSONObject(0).getString("videoid"));
		JSONObject second = get(mConfig.getSearchVideoUrl(key, 2, 1)).getJSONObject("data");
		assertEquals("131002", second.getJSONArray("list").getJSONObject(0).getString("videoid"));

		JSONArray words = get(mConfig.getSearchKeywordCompleteUrl(URLEncoder.encode("球", "UTF-8"))).getJSONArray("data");
		assertTrue(words.length() > 0);
		for (int i = 0; i < words.length(); i++) {
			assertTrue(words.getJSONObject(i).getString("key").contains("球"));
		}
	}

	@Test
	public void postedCommentShowsUpInTheList() throws Exception {
		String content = URLEncoder.encode("拍得真好", "UTF-8");
		JSONObject posted = get(mConfig.getPublishCommentUrl("c2", "sp", "sp-131001", content)).getJSONObject("result");
		assertEquals(0, posted.getJSONObject("status").getInt("code"));

		JSONObject list = get(mConfig.getCommentUrl("sp", "sp-131001", 1)).getJSONObject("result");
		assertEquals(4, list.getJSONObject("count").getInt("total"));
		JSONObject newest = list.getJSONArray("cmntlist").getJSONObject(0);
		assertEquals("拍得真好", newest.getString("content"));
		assertEquals(posted.getString("id"), newest.getString("mid"));
		assertEquals("c2", list.getJSONObject("replydict").getJSONArray(newest.getString("mid")).getJSONObject(0).getString("mid"));
	}

	@Test
	public void liveChatMessageComesBackAfterTheClientsSeq() throws Exception {
		JSONObject sent = get(mConfig.getSendLiveChatMsgUrl("hi", "chat2002", "1001", "a", "", "2", 20));
		assertEquals("1", sent.getString("status"));
		assertEquals("3", sent.getString("seq"));
		JSONObject later = get(mConfig.getLiveChatMsgListUrl("chat2002", "2", 20));
		assertEquals(1, later.getJSONArray("dataList").length());
		assertEquals("hi", later.getJSONArray("dataList").getJSONObject(0).getString("msg"));

		assertEquals("-5", get(mConfig.getSendLiveChatMsgUrl("hi", "chat2002", "", "a", "", "3", 20)).getString("status"));
	}

	@Test
	public void unknownIdIsAnsweredWithTheError() throws Exception {
		JSONObject error = get(mConfig.getVideoDetailUrl(), "unitId=999&need_pid=0");
		assertEquals(404, mStatus);
		assertEquals(404, error.getInt("code"));

		JSONObject comments = get(mConfig.getCommentUrl("sp", "sp-999", 1)).getJSONObject("result");
		assertTrue(comments.getJSONObject("status").getInt("code") != 0);

		get(mConfig.getLiveSubscribe(), "live_id=1&subscribe=1");
		assertEquals(404, mStatus);
	}
}
