// Stand-in for the Sina video API servers (app config, picked, channels, subjects, programs, lives, video detail, comments, live chat, voice upload, search, Weibo, statistics, plugin config): answers every URL that com.sina.sinavideo.request.VDRequestConfig builds, from a data folder of JSON files.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The video API replacement. Start: {@code java -cp target/classes server.ApiServer <port> <data folder>}
 * and point the app at it with {@code -Dsinavideo.api.base=http://127.0.0.1:<port>}.
 *
 * Data-style answers are {"code":0,"message":10000,"data":...}; an unknown id is HTTP 404 and a bad parameter
 * HTTP 400, both with a JSON body {"code":404|400,"message":"..."}. The comment and V2 chat answers carry
 * result.status.code (0 = ok), the live chat answers status ("1" ok, "-5" not logged in), the Weibo answers
 * the Weibo error body {"error":...,"error_code":...}. What clients send is kept in memory for later lists.
 */
public class ApiServer {

	static final int COMMENT_PAGE_SIZE = 20;
	static final String JSON_TYPE = "application/json; charset=UTF-8";

	private final HttpServer mHttp;
	private final File mDataDir;
	private final long mStartTime = System.currentTimeMillis();

	// data read from the folder
	private final Map<String, Map<String, Object>> mVideos = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> mSeries = new LinkedHashMap<String, Map<String, Object>>();
	private final List<Map<String, Object>> mChannels;
	private final Map<String, Object> mPicked;
	private final List<Map<String, Object>> mSubjects;
	private final List<Map<String, Object>> mLives;
	private final List<Map<String, Object>> mPrograms;
	private final List<Map<String, Object>> mUsers;
	private final Map<String, Object> mConfig;
	private final Map<String, Object> mPlugin;

	// kept from what clients send
	private final Map<String, List<Map<String, Object>>> mComments = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, List<Map<String, Object>>> mChatRooms = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Map<String, List<Map<String, Object>>> mV2Chats = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Map<String, String> mTokens = new HashMap<String, String>();
	private final Map<String, String> mVoiceUploads = new HashMap<String, String>();
	private final Map<String, byte[]> mUploadedFiles = new HashMap<String, byte[]>();
	private final List<Map<String, Object>> mWeiboStatuses = new ArrayList<Map<String, Object>>();
	private final Map<String, Map<String, Object>> mPushClients = new LinkedHashMap<String, Map<String, Object>>();
	private final List<Map<String, Object>> mCrashLogs = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> mFeedback = new ArrayList<Map<String, Object>>();
	private int mStatReports;
	private int mNextId = 1;

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: java -cp target/classes server.ApiServer <port> <data folder>");
			System.exit(2);
		}
		ApiServer server = new ApiServer(Integer.parseInt(args[0]), new File(args[1]));
		server.start();
		System.out.println("Sina video API replacement on http://127.0.0.1:" + server.getPort()
				+ "  (app: -Dsinavideo.api.base=http://127.0.0.1:" + server.getPort() + ")");
	}

	/** port 0 takes a free port */
	@SuppressWarnings("unchecked")
	public ApiServer(int port, File dataDir) throws IOException {
		mDataDir = dataDir;
		Map<String, Object> v = (Map<String, Object>) read("videos.json");
		for (Object o : (List<Object>) v.get("videos")) {
			Map<String, Object> video = (Map<String, Object>) o;
			mVideos.put(str(video, "video_id"), video);
		}
		for (Object o : (List<Object>) v.get("series")) {
			Map<String, Object> s = (Map<String, Object>) o;
			mSeries.put(str(s, "series_id"), s);
		}
		mChannels = (List<Map<String, Object>>) read("channels.json");
		mPicked = (Map<String, Object>) read("picked.json");
		mSubjects = (List<Map<String, Object>>) read("subjects.json");
		mLives = (List<Map<String, Object>>) read("lives.json");
		mPrograms = (List<Map<String, Object>>) read("programs.json");
		mUsers = (List<Map<String, Object>>) read("users.json");
		mConfig = (Map<String, Object>) read("config.json");
		mPlugin = (Map<String, Object>) read("plugin.json");
		for (Object o : (List<Object>) read("comments.json")) {
			Map<String, Object> c = (Map<String, Object>) o;
			comments(str(c, "channel"), str(c, "newsid")).add(0, c);
		}
		Map<String, Object> chat = (Map<String, Object>) read("chat.json");
		Map<String, Object> rooms = (Map<String, Object>) chat.get("rooms");
		for (String room : rooms.keySet()) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Object o : (List<Object>) rooms.get(room)) {
				Map<String, Object> m = (Map<String, Object>) o;
				m.put("seq", Long.valueOf(list.size() + 1));
				m.put("channel", room);
				list.add(m);
			}
			mChatRooms.put(room, list);
		}
		Map<String, Object> v2 = (Map<String, Object>) chat.get("v2");
		for (String live : v2.keySet()) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Object o : (List<Object>) v2.get(live)) {
				Map<String, Object> m = (Map<String, Object>) o;
				m.put("mid", "v2-" + live + "-" + (list.size() + 1));
				list.add(m);
			}
			mV2Chats.put(live, list);
		}
		for (Map<String, Object> u : mUsers) {
			mTokens.put(str(u, "token"), str(u, "id"));
		}
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mHttp.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		mHttp.setExecutor(Executors.newFixedThreadPool(4));
	}

	public void start() {
		mHttp.start();
	}

	public void stop() {
		mHttp.stop(0);
		((java.util.concurrent.ExecutorService) mHttp.getExecutor()).shutdownNow();
	}

	public int getPort() {
		return mHttp.getAddress().getPort();
	}

	// ------------------------------------------------------------------ plumbing

	static class Req {
		String method;
		String path;
		String base;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		byte[] body;

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}
	}

	static class Reply {
		int status = 200;
		String type = JSON_TYPE;
		byte[] body;
	}

	/** An answer other than the normal one: status and JSON body */
	static class ApiError extends Exception {
		final int status;
		final Map<String, Object> body;

		ApiError(int status, Map<String, Object> body) {
			super(String.valueOf(body));
			this.status = status;
			this.body = body;
		}
	}

	static ApiError notFound(String what) {
		return new ApiError(404, obj("code", 404, "message", what));
	}

	static ApiError badParam(String what) {
		return new ApiError(400, obj("code", 400, "message", what));
	}

	static ApiError weiboError(int status, int code, String error, String path) {
		return new ApiError(status, obj("error", error, "error_code", code, "request", path));
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		Req req = new Req();
		try {
			req.method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/test/")) { // 测试服务器
				path = path.substring(5);
			}
			req.path = path;
			String host = ex.getRequestHeaders().getFirst("Host");
			req.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			parseQuery(ex.getRequestURI().getRawQuery(), req.params);
			req.body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
				parseQuery(new String(req.body, "UTF-8"), req.params);
			} else if (ct != null && ct.startsWith("multipart/form-data")) {
				parseMultipart(ct, req.body, req);
			}
			synchronized (this) {
				reply = route(req);
			}
		} catch (ApiError e) {
			reply = json(req, e.body);
			reply.status = e.status;
		} catch (Exception e) {
			e.printStackTrace();
			reply = json(req, obj("code", 500, "message", String.valueOf(e)));
			reply.status = 500;
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private Reply route(Req r) throws Exception {
		String p = r.path;
		if (p.equals("/app/config")) return ok(r, appConfig(r));
		if (p.equals("/app/time")) return ok(r, Long.valueOf(System.currentTimeMillis()));
		if (p.equals("/picked/list")) return ok(r, picked());
		if (p.equals("/picked/activity")) return ok(r, activity(r));
		if (p.equals("/live/list")) return ok(r, liveList());
		if (p.equals("/live/status")) return ok(r, liveStatus());
		if (p.equals("/channel/sub")) return ok(r, channelSub(r));
		if (p.equals("/subject/videos")) return ok(r, subjectVideos(r));
		if (p.equals("/program/list")) return ok(r, programList());
		if (p.equals("/program/plays")) return ok(r, programItems(r, "play"));
		if (p.equals("/program/lives")) return ok(r, programItems(r, "live"));
		if (p.equals("/video/detail")) return ok(r, videoDetail(r));
		if (p.equals("/video/play")) return ok(r, videoPlay(r));
		if (p.equals("/video/relative")) return ok(r, relative(r));
		if (p.equals("/video/report")) return ok(r, reportVideo(r));
		if (p.equals("/comment/list")) return json(r, commentList(r));
		if (p.equals("/comment/post")) return json(r, commentPost(r));
		if (p.equals("/live/chat/list")) return json(r, chat(r, false));
		if (p.equals("/live/chat/send")) return json(r, chat(r, true));
		if (p.equals("/v2/live/chat/list")) return json(r, v2ChatList(r));
		if (p.equals("/v2/live/chat/send")) return json(r, v2ChatSend(r));
		if (p.equals("/live/voice/address")) return json(r, voiceAddress(r));
		if (p.startsWith("/voice/")) return voiceFile(r);
		if (p.equals("/live/like")) return ok(r, like(r));
		if (p.equals("/live/subscribe")) return ok(r, subscribe(r));
		if (p.equals("/search/videos")) return ok(r, search(r));
		if (p.equals("/search/complete")) return ok(r, complete(r));
		if (p.equals("/weibo/user")) return json(r, weiboUser(r));
		if (p.equals("/weibo/cookie")) return json(r, weiboCookie(r));
		if (p.equals("/weibo/logout")) return json(r, weiboLogout(r));
		if (p.equals("/weibo/share")) return json(r, weiboShare(r, false));
		if (p.equals("/weibo/share/pics")) return json(r, weiboShare(r, true));
		if (p.equals("/weibo/pic")) return json(r, weiboPic(r));
		if (p.equals("/stat/report")) return ok(r, obj("reports", Integer.valueOf(++mStatReports)));
		if (p.equals("/push/client")) return ok(r, pushClient(r));
		if (p.equals("/crash/report")) return ok(r, crash(r));
		if (p.equals("/player/config.d.html") || p.equals("/player/configtest.d.html")) return json(r, plugin(r));
		if (p.equals("/feedback")) return feedback(r);
		if (p.startsWith("/files/")) return file(p.substring(7));
		if (p.startsWith("/activity/") || p.startsWith("/share/video/")) return page(r);
		throw notFound("no such path: " + p);
	}

	// ------------------------------------------------------------------ launch

	private Map<String, Object> appConfig(Req r) throws ApiError {
		String version = r.p("version");
		if (version.length() > 0) {
			toInt(version, "version");
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>(mConfig);
		List<Object> channels = new ArrayList<Object>();
		for (Map<String, Object> c : mChannels) {
			channels.add(obj("channel_id", c.get("channel_id"), "name", c.get("name"), "key", c.get("key"),
					"icon", "{base}/files/icon.png"));
		}
		d.put("channel_list", channels);
		d.put("flash_list", timed(maps(mConfig.get("flash_list"))));
		d.put("advertisement_list", timed(maps(mConfig.get("advertisement_list"))));
		List<Map<String, Object>> refresh = timed(Collections.singletonList(map(mConfig.get("refresh"))));
		d.put("refresh", refresh.get(0));
		return d;
	}

	/** start_offset_min / end_offset_min (minutes from the server's start) become start_time / end_time */
	private List<Map<String, Object>> timed(List<Map<String, Object>> items) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : items) {
			Map<String, Object> c = new LinkedHashMap<String, Object>(m);
			c.remove("start_offset_min");
			c.remove("end_offset_min");
			c.put("start_time", date(startOf(m)));
			c.put("end_time", date(endOf(m)));
			out.add(c);
		}
		return out;
	}

	// ------------------------------------------------------------------ picked, channels, subjects

	private Map<String, Object> picked() throws ApiError {
		Map<String, Object> suggest = map(mPicked.get("suggest"));
		List<Object> wheel = new ArrayList<Object>();
		for (Map<String, Object> item : maps(suggest.get("items"))) {
			wheel.add(item.containsKey("activity") ? activityItem(num(item, "activity")) : wheelItem(video(str(item, "video"))));
		}
		List<Object> complex = new ArrayList<Object>();
		for (Map<String, Object> m : maps(mPicked.get("modules"))) {
			complex.add(module(m));
		}
		return obj("suggest_data", obj("ui_type", suggest.get("ui_type"), "video_list", wheel), "complex_data", complex);
	}

	private Map<String, Object> module(Map<String, Object> m) throws ApiError {
		Map<String, Object> c = obj("ui_type", m.get("ui_type"), "module_name", m.get("module_name"),
				"mark_type", m.containsKey("mark_type") ? m.get("mark_type") : Long.valueOf(0));
		if ("horizon".equals(m.get("ui_type"))) {
			c.put("video_data", m.containsKey("activity") ? activityItem(num(m, "activity")) : wheelItem(video(str(m, "video"))));
		} else {
			c.put("more_action", m.get("more_action"));
			// the first item heads the module, the rest go two or three to a row
			List<Object> items = listItems(list(m.get("videos")));
			int rest = items.size() - 1;
			for (int i = 0; i < items.size(); i++) {
				String ui = i == 0 ? "head" : rest % 2 == 0 ? "double" : rest % 3 == 0 ? "tri" : "head";
				((Map<String, Object>) items.get(i)).put("ui_type", ui);
			}
			c.put("video_list", items);
		}
		return c;
	}

	private Map<String, Object> activity(Req r) throws ApiError {
		return findActivity(toInt(required(r, "activity_id"), "activity_id"));
	}

	private Map<String, Object> findActivity(long id) throws ApiError {
		for (Map<String, Object> a : maps(mPicked.get("activities"))) {
			if (num(a, "activity_id") == id) {
				Map<String, Object> c = new LinkedHashMap<String, Object>(a);
				c.put("image_url", "{base}/files/splash.png");
				c.put("h5_url", "{base}/activity/" + id + ".html");
				return c;
			}
		}
		throw notFound("no such activity: " + id);
	}

	private Map<String, Object> activityItem(long id) throws ApiError {
		Map<String, Object> a = findActivity(id);
		return obj("image_url", a.get("image_url"), "video_id", "0", "activity_id", Long.valueOf(id), "h5_url",
				a.get("h5_url"), "tag", "活动", "title", a.get("title"), "is_h5_play", Boolean.FALSE, "video_type", 0);
	}

	private Map<String, Object> channelSub(Req r) throws ApiError {
		long id = toInt(required(r, "channel_id"), "channel_id");
		if (r.params.containsKey("pagesize") || r.params.containsKey("last_id")) {
			// 专区的视频列表，与专题一致：channel_id 是频道或其下的子列表
			for (Map<String, Object> c : mChannels) {
				if (num(c, "channel_id") == id) {
					List<Object> all = new ArrayList<Object>();
					for (Map<String, Object> s : maps(c.get("subs"))) {
						for (Object vid : list(s.get("videos"))) {
							if (!all.contains(vid)) {
								all.add(vid);
							}
						}
					}
					return pagedVideos(r, str(c, "name"), all);
				}
				for (Map<String, Object> s : maps(c.get("subs"))) {
					if (num(s, "id") == id) {
						return pagedVideos(r, str(s, "title"), list(s.get("videos")));
					}
				}
			}
			throw notFound("no such channel: " + id);
		}
		Map<String, Object> c = channel(id);
		List<Object> wheel = new ArrayList<Object>();
		for (Object vid : list(c.get("suggest"))) {
			wheel.add(wheelItem(video((String) vid)));
		}
		List<Object> lives = new ArrayList<Object>();
		for (Object liveId : list(c.get("live_recommend"))) {
			Map<String, Object> l = live(((Long) liveId).longValue());
			lives.add(obj("live_id", l.get("live_id"), "book_count", l.get("book_count"), "online_count",
					l.get("online_count"), "start_time", Long.valueOf(startOf(l)), "end_time", Long.valueOf(endOf(l)),
					"live_status", String.valueOf(liveStatusOf(l)), "competition_data", competition(l)));
		}
		List<Object> complex = new ArrayList<Object>();
		for (Map<String, Object> m : maps(c.get("modules"))) {
			complex.add(module(m));
		}
		return obj("suggest_data", obj("ui_type", "wheel", "video_list", wheel), "live_recommend", lives,
				"complex_data", complex);
	}

	private Map<String, Object> channel(long id) throws ApiError {
		for (Map<String, Object> c : mChannels) {
			if (num(c, "channel_id") == id) {
				return c;
			}
		}
		throw notFound("no such channel: " + id);
	}

	private Map<String, Object> subjectVideos(Req r) throws ApiError {
		long id = toInt(required(r, "subject_id"), "subject_id");
		for (Map<String, Object> s : mSubjects) {
			if (num(s, "subject_id") == id) {
				return pagedVideos(r, str(s, "title"), list(s.get("videos")));
			}
		}
		throw notFound("no such subject: " + id);
	}

	/** last_id is the page to give (first "1"); the answer's last_id is the next page, or "-1" at the end */
	private Map<String, Object> pagedVideos(Req r, String title, List<?> ids) throws ApiError {
		int page = r.p("last_id").length() == 0 ? 1 : toInt(r.p("last_id"), "last_id");
		int size = r.p("pagesize").length() == 0 ? 20 : toInt(r.p("pagesize"), "pagesize");
		if (page < 1 || size < 1) {
			throw badParam("last_id and pagesize must be positive");
		}
		int from = Math.min((page - 1) * size, ids.size());
		int to = Math.min(from + size, ids.size());
		List<Object> items = new ArrayList<Object>();
		for (Object vid : ids.subList(from, to)) {
			Map<String, Object> item = listItem(video((String) vid));
			item.put("mark", "");
			items.add(item);
		}
		return obj("last_id", to < ids.size() ? String.valueOf(page + 1) : "-1", "title", title, "video_list", items);
	}

	// ------------------------------------------------------------------ programs

	private List<Object> programList() {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : mPrograms) {
			out.add(obj("item_id", p.get("item_id"), "type", p.get("type"), "name", p.get("name"), "title",
					p.get("title"), "image_url", "{base}/files/poster.png", "is_update", p.get("is_update"), "icon",
					"{base}/files/icon.png"));
		}
		return out;
	}

	/** last_id 0 starts the list; otherwise the items after the one whose id is last_id. 0 in the answer: no more */
	private Map<String, Object> programItems(Req r, String type) throws ApiError {
		String itemId = required(r, "item_id");
		Map<String, Object> program = null;
		for (Map<String, Object> p : mPrograms) {
			if (itemId.equals(str(p, "item_id")) && type.equals(str(p, "type"))) {
				program = p;
			}
		}
		if (program == null) {
			throw notFound("no such " + type + " program: " + itemId);
		}
		long lastId = r.p("last_id").length() == 0 ? 0 : toInt(r.p("last_id"), "last_id");
		int size = r.p("pagesize").length() == 0 ? 20 : toInt(r.p("pagesize"), "pagesize");
		if (size < 1) {
			throw badParam("pagesize must be positive");
		}
		boolean live = "live".equals(type);
		List<Map<String, Object>> all = maps(program.get(live ? "lives" : "plays"));
		int from = 0;
		if (lastId != 0) {
			from = -1;
			for (int i = 0; i < all.size(); i++) {
				if (itemNum(all.get(i), live) == lastId) {
					from = i + 1;
				}
			}
			if (from < 0) {
				throw badParam("no item " + lastId + " in program " + itemId);
			}
		}
		int to = Math.min(from + size, all.size());
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> it : all.subList(from, to)) {
			if (live) {
				items.add(obj("title", it.get("title"), "live_id", it.get("live_id"), "share_url",
						"{base}/share/video/live-" + str(it, "live_id"), "record_id", it.get("record_id"), "image_url",
						"{base}/files/poster.png",
						"red_team", obj("red_logo", "{base}/files/icon.png", "red_name", it.get("red_name"), "red_score", it.get("red_score")),
						"blue_team", obj("blue_logo", "{base}/files/icon.png", "blue_name", it.get("blue_name"), "blue_score", it.get("blue_score"))));
			} else {
				Map<String, Object> v = mVideos.get(str(it, "detail_id"));
				items.add(obj("title", it.get("title"), "detail_id", it.get("detail_id"), "image_url",
						"{base}/files/poster.png", "image_type", it.get("image_type"), "share_url",
						"{base}/share/video/" + str(it, "detail_id"), "h5_url", "", "is_h5_play", Boolean.FALSE,
						"play_count", v != null ? v.get("play_count") : it.get("play_count")));
			}
		}
		long next = to < all.size() && to > 0 ? itemNum(all.get(to - 1), live) : 0;
		return obj("last_id", Long.valueOf(next), "item_detail", obj("name", program.get("name"), "item_id",
				Long.valueOf(Long.parseLong(itemId)), "detailed_title", program.get("detailed_title"), "detailed_image",
				"{base}/files/poster.png"), "item_video_list", items);
	}

	private static long itemNum(Map<String, Object> item, boolean live) {
		return live ? num(item, "record_id") : Long.parseLong(str(item, "detail_id"));
	}

	// ------------------------------------------------------------------ videos

	private Map<String, Object> video(String id) throws ApiError {
		Map<String, Object> v = mVideos.get(id);
		if (v == null) {
			throw notFound("no such video: " + id);
		}
		return v;
	}

	private static Map<String, Object> wheelItem(Map<String, Object> v) {
		return obj("image_url", "{base}/files/poster.png", "video_id", v.get("video_id"), "activity_id", 0, "h5_url", "",
				"tag", v.get("category"), "title", v.get("title"), "is_h5_play", Boolean.FALSE, "video_type", 0);
	}

	private static Map<String, Object> listItem(Map<String, Object> v) {
		return obj("image_url", "{base}/files/poster.png", "video_id", v.get("video_id"), "video_type", 0, "h5_url", "",
				"ui_type", "", "title_tip", v.get("title_tip"), "title", v.get("title"), "subtitle", v.get("subtitle"),
				"is_h5_play", Boolean.FALSE, "length", v.get("total_time"), "rank", v.get("rank"));
	}

	private List<Object> listItems(List<?> ids) throws ApiError {
		List<Object> out = new ArrayList<Object>();
		for (Object vid : ids) {
			out.add(listItem(video((String) vid)));
		}
		return out;
	}

	private Map<String, Object> videoDetail(Req r) throws ApiError {
		Map<String, Object> v = video(required(r, "unitId"));
		String id = str(v, "video_id");
		boolean needPid = "1".equals(r.p("need_pid"));
		Map<String, Object> player = obj("image_url", "{base}/files/poster.png", "video_id", id, "h5_url", "",
				"title", v.get("title"), "description", v.get("description"),
				"type", v.containsKey("series_id") ? "series" : "default", "total_time", v.get("total_time"),
				"play_count", v.get("play_count"), "channel", "sp", "comment_flag", "sp-" + id,
				"comment_count", Integer.valueOf(comments("sp", "sp-" + id).size()),
				"m3u8_url", "{base}/files/video.mp4?vid=" + id, "share_url", "{base}/share/video/" + id,
				"pid", needPid ? v.get("pid") : Long.valueOf(0), "vids", id);
		Map<String, Object> d = obj("player_data", player);
		if (v.containsKey("series_id")) {
			Map<String, Object> s = mSeries.get(str(v, "series_id"));
			List<Object> episodes = new ArrayList<Object>();
			for (Object vid : list(s.get("videos"))) {
				Map<String, Object> e = video((String) vid);
				episodes.add(obj("image", "{base}/files/poster.png", "order_id", e.get("order_id"), "video_id", vid,
						"vids", vid, "play_count", e.get("play_count"), "title", e.get("title"), "story", e.get("story")));
			}
			d.put("series_data", obj("series_detail", obj("image_url", "{base}/files/poster.png", "series_id",
					s.get("series_id"), "title", s.get("title"), "finish", s.get("finish"), "description",
					s.get("description"), "rank", s.get("rank"), "brief", s.get("brief")), "series_list", episodes));
		}
		return d;
	}

	/** play address of one video, a file for each of its definitions (sd when it names none), as the offline download and the stream player read it */
	private Map<String, Object> videoPlay(Req r) throws ApiError {
		Map<String, Object> v = video(required(r, "vid"));
		List<Object> files = new ArrayList<Object>();
		for (Object d : v.containsKey("definitions") ? list(v.get("definitions")) : Collections.<Object>singletonList("sd")) {
			files.add(obj("file_api", "{base}/files/video.mp4", "file_id", files.isEmpty() ? v.get("video_id")
					: v.get("video_id") + "-" + d, "definition", d));
		}
		return obj("transcode_system", "colonel", "videos", files);
	}

	private List<Object> relative(Req r) throws ApiError {
		int num = toInt(required(r, "num"), "num");
		if (num < 1) {
			throw badParam("num must be positive");
		}
		long pid = r.p("pid").length() == 0 ? 0 : toInt(r.p("pid"), "pid");
		List<String> exclude = new ArrayList<String>();
		for (String s : r.p("vids").split(",")) {
			exclude.add(s.trim());
		}
		String category = null;
		for (String vid : exclude) {
			if (mVideos.containsKey(vid)) {
				category = str(mVideos.get(vid), "category");
			}
		}
		List<Map<String, Object>> ranked = new ArrayList<Map<String, Object>>();
		for (int pass = 0; pass < 3; pass++) {
			for (Map<String, Object> v : mVideos.values()) {
				boolean samePid = num(v, "pid") == pid;
				boolean sameCategory = str(v, "category").equals(category);
				boolean take = pass == 0 ? samePid : pass == 1 ? !samePid && sameCategory : !samePid && !sameCategory;
				if (take && !exclude.contains(str(v, "video_id"))) {
					ranked.add(v);
				}
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> v : ranked.subList(0, Math.min(num, ranked.size()))) {
			String id = str(v, "video_id");
			out.add(obj("pubDate", v.get("pub_date"), "module", "relative", "count", v.get("play_count"), "link",
					"{base}/share/video/" + id, "algorithm", pid == num(v, "pid") ? "pid" : "category", "guid", id,
					"expirement", "", "author", v.get("author"), "title", v.get("title"), "category", v.get("category"),
					"playlength", String.valueOf(v.get("total_time")), "description", v.get("description"), "videoid", id,
					"playtime", v.get("pub_date"), "ipadurl", "{base}/files/video.mp4?vid=" + id, "comments",
					String.valueOf(comments("sp", "sp-" + id).size()), "imgurl", "{base}/files/poster.png"));
		}
		return out;
	}

	/** a play of the video: counted, and the detail answered */
	private Map<String, Object> reportVideo(Req r) throws ApiError {
		Map<String, Object> v = video(required(r, "unitId"));
		v.put("play_count", Long.valueOf(num(v, "play_count") + 1));
		return videoDetail(r);
	}

	// ------------------------------------------------------------------ comments

	private List<Map<String, Object>> comments(String channel, String newsid) {
		String key = channel + "|" + newsid;
		List<Map<String, Object>> l = mComments.get(key);
		if (l == null) {
			l = new ArrayList<Map<String, Object>>();
			mComments.put(key, l);
		}
		return l;
	}

	private boolean newsExists(String channel, String newsid) {
		return "sp".equals(channel) && newsid.startsWith("sp-") && mVideos.containsKey(newsid.substring(3));
	}

	private static Map<String, Object> commentResult(int code, String msg) {
		return obj("status", obj("code", code, "msg", msg), "language", "ch", "encoding", "utf-8");
	}

	/** a Weibo user's comment carries usertype "wb" and the user's name and picture in config; "0" is anonymous */
	private static boolean fromWeibo(Map<String, Object> c) {
		String uid = str(c, "uid");
		return uid.length() > 0 && !uid.equals("0");
	}

	private static String weiboConfig(Map<String, Object> c, String uidKey, String nickKey) {
		try {
			return "wb_screen_name=" + URLEncoder.encode(str(c, nickKey), "UTF-8") + "&wb_user_id=" + str(c, uidKey)
					+ "&wb_profile_img={base}/files/icon.png";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, Object> commentItem(Map<String, Object> c, String channel, String newsid) {
		boolean wb = fromWeibo(c);
		return obj("status", "M_PASS", "nick", c.get("nick"), "thread", "", "parent", c.get("parent"), "level", "",
				"ip", "", "area", c.get("area"), "mid", c.get("mid"), "vote", "0", "content", c.get("content"),
				"usertype", wb ? "wb" : "", "time", c.get("time"), "newsid", newsid, "config",
				wb ? weiboConfig(c, "uid", "nick") : "", "agree",
				String.valueOf(c.get("agree")), "channel", channel, "uid", c.get("uid"), "length",
				Integer.valueOf(str(c, "content").length()), "rank", 0);
	}

	private Map<String, Object> commentList(Req r) {
		String channel = r.p("channel");
		String newsid = r.p("newsid");
		Map<String, Object> result;
		int page = -1;
		try {
			page = Integer.parseInt(r.p("page"));
		} catch (NumberFormatException e) {
			// bad page
		}
		if (page < 1) {
			result = commentResult(1, "bad page");
		} else if (!newsExists(channel, newsid)) {
			result = commentResult(3, "news not exist");
		} else {
			result = commentResult(0, "");
			List<Map<String, Object>> all = comments(channel, newsid);
			int replies = 0;
			Map<String, Map<String, Object>> byMid = new HashMap<String, Map<String, Object>>();
			for (Map<String, Object> c : all) {
				byMid.put(str(c, "mid"), c);
				if (str(c, "parent").length() > 0) {
					replies++;
				}
			}
			int from = Math.min((page - 1) * COMMENT_PAGE_SIZE, all.size());
			int to = Math.min(from + COMMENT_PAGE_SIZE, all.size());
			List<Object> cmntlist = new ArrayList<Object>();
			Map<String, Object> replydict = new LinkedHashMap<String, Object>();
			for (Map<String, Object> c : all.subList(from, to)) {
				cmntlist.add(commentItem(c, channel, newsid));
				Map<String, Object> parent = byMid.get(str(c, "parent"));
				if (parent != null) {
					List<Object> quoted = new ArrayList<Object>();
					quoted.add(commentItem(parent, channel, newsid));
					replydict.put(str(c, "mid"), quoted);
				}
			}
			List<Object> hot = new ArrayList<Object>();
			if (page == 1) {
				List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(all);
				Collections.sort(sorted, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Long.valueOf(num(b, "agree")).compareTo(Long.valueOf(num(a, "agree")));
					}
				});
				for (Map<String, Object> c : sorted) {
					if (hot.size() < 3 && num(c, "agree") >= 10) {
						hot.add(commentItem(c, channel, newsid));
					}
				}
			}
			result.put("count", obj("qreply", replies, "total", all.size(), "show", all.size()));
			result.put("news", obj("channel", channel, "newsid", newsid, "title", mVideos.get(newsid.substring(3)).get("title")));
			result.put("hot_list", hot);
			result.put("cmntlist", cmntlist);
			result.put("replydict", replydict);
		}
		return obj("result", result);
	}

	private Map<String, Object> commentPost(Req r) {
		String channel = r.p("channel");
		String newsid = r.p("newsid");
		String parent = r.p("parent");
		String content = r.p("content");
		Map<String, Object> result;
		if (content.length() == 0) {
			result = commentResult(2, "empty content");
		} else if (!newsExists(channel, newsid)) {
			result = commentResult(3, "news not exist");
		} else {
			boolean parentFound = parent.length() == 0;
			for (Map<String, Object> c : comments(channel, newsid)) {
				parentFound |= parent.equals(str(c, "mid"));
			}
			if (!parentFound) {
				result = commentResult(4, "parent not exist");
			} else {
				// the app sends the Weibo token Base64-encoded (URL safe, no padding): SinaWeiboEncodeToken
				Map<String, Object> user = userOfToken(decodeToken(r.p("token")));
				String uid = user != null ? str(user, "id") : "0";
				String nick = user != null ? str(user, "screen_name") : "新浪网友";
				String mid = "c" + (1000 + mNextId++);
				String time = date(System.currentTimeMillis());
				comments(channel, newsid).add(0, obj("channel", channel, "newsid", newsid, "mid", mid, "uid", uid,
						"nick", nick, "area", "", "content", content, "time", time, "agree", 0, "parent", parent));
				result = commentResult(0, "");
				result.put("user", obj("nick", nick, "id", uid));
				result.put("content", content);
				result.put("time", time);
				result.put("id", mid);
			}
		}
		if (!result.containsKey("user")) { // 失败时也带 user，客户端据 status.code 提示
			result.put("user", obj("nick", "", "id", ""));
		}
		return obj("result", result);
	}

	// ------------------------------------------------------------------ lives

	private Map<String, Object> live(long id) throws ApiError {
		for (Map<String, Object> l : mLives) {
			if (num(l, "live_id") == id) {
				return l;
			}
		}
		throw notFound("no such live: " + id);
	}

	private long startOf(Map<String, Object> m) {
		return mStartTime + num(m, "start_offset_min") * 60000L;
	}

	private long endOf(Map<String, Object> m) {
		return mStartTime + num(m, "end_offset_min") * 60000L;
	}

	/** 0 未开始, 1 直播中, 2 已结束 */
	private int liveStatusOf(Map<String, Object> l) {
		long now = System.currentTimeMillis();
		return now < startOf(l) ? 0 : now < endOf(l) ? 1 : 2;
	}

	private static Map<String, Object> competition(Map<String, Object> l) {
		Map<String, Object> c = new LinkedHashMap<String, Object>(map(l.get("competition")));
		c.put("red_logo_url", "{base}/files/icon.png");
		c.put("blue_logo_url", "{base}/files/icon.png");
		return c;
	}

	private Map<String, Object> liveList() {
		List<Object> lives = new ArrayList<Object>();
		List<Object> recommend = new ArrayList<Object>();
		for (Map<String, Object> l : mLives) {
			String id = String.valueOf(l.get("live_id"));
			lives.add(obj("live_id", l.get("live_id"), "true_live_id", l.get("true_live_id"), "name", l.get("name"),
					"type_name", l.get("type_name"), "list_image_url", "{base}/files/poster.png", "detail_image_url",
					"{base}/files/poster.png", "description", l.get("description"), "chat_id", l.get("chat_id"),
					"statistic", l.get("statistic"), "h5_url", "", "is_index_recommend", l.get("is_index_recommend"),
					"source_type", l.get("source_type"), "category", l.get("category"), "share_url",
					"{base}/share/video/live-" + id, "competition_data", competition(l)));
			if (num(l, "is_index_recommend") == 1) {
				recommend.add(l.get("live_id"));
			}
		}
		return obj("live_list", lives, "recommend_ids", recommend);
	}

	private Map<String, Object> liveStatus() {
		List<Object> lives = new ArrayList<Object>();
		for (Map<String, Object> l : mLives) {
			int status = liveStatusOf(l);
			lives.add(obj("live_id", l.get("live_id"), "online_count", String.valueOf(status == 1 ? num(l, "online_count") : 0),
					"book_count", l.get("book_count"), "start_time", date(startOf(l)), "end_time", date(endOf(l)),
					"live_status", status, "url", "{base}/files/video.mp4?live=" + l.get("live_id"),
					"competition_data", competition(l)));
		}
		return obj("next_refresh", 30, "time", date(System.currentTimeMillis()), "live_list", lives);
	}

	private Map<String, Object> like(Req r) throws ApiError {
		Map<String, Object> l = live(toInt(required(r, "live_id"), "live_id"));
		String team = r.p("team");
		if (!team.equals("red") && !team.equals("blue")) {
			throw badParam("team must be red or blue");
		}
		Map<String, Object> c = map(l.get("competition"));
		long count = num(c, team + "_like_count") + 1;
		c.put(team + "_like_count", Long.valueOf(count));
		return obj("like_count", String.valueOf(count));
	}

	private Map<String, Object> subscribe(Req r) throws ApiError {
		Map<String, Object> l = live(toInt(required(r, "live_id"), "live_id"));
		String s = r.p("subscribe");
		if (!s.equals("0") && !s.equals("1")) {
			throw badParam("subscribe must be 0 or 1");
		}
		long count = Math.max(0, num(l, "book_count") + (s.equals("1") ? 1 : -1));
		l.put("book_count", Long.valueOf(count));
		return obj("book_count", Long.valueOf(count));
	}

	/** seq: the last message the client has ("" or 0: none); newer ones come back newest first */
	private Map<String, Object> chat(Req r, boolean send) {
		String room = r.p("channel");
		Map<String, Object> out = obj("status", "1", "error", "", "interval", "5", "userId", r.p("uid"), "channel", room);
		List<Map<String, Object>> msgs = mChatRooms.get(room);
		int size = -1;
		long seq = -1;
		try {
			size = Integer.parseInt(r.p("size"));
			seq = r.p("seq").length() == 0 ? 0 : Long.parseLong(r.p("seq"));
		} catch (NumberFormatException e) {
			// bad parameter
		}
		if (msgs == null) {
			out.put("status", "-1");
			out.put("error", "no such channel");
			msgs = new ArrayList<Map<String, Object>>();
		} else if (size < 1 || seq < 0) {
			out.put("status", "-2");
			out.put("error", "bad size or seq");
			msgs = new ArrayList<Map<String, Object>>();
		} else if (send) {
			String uid = r.p("uid");
			if (uid.length() == 0 || uid.equals("0")) {
				out.put("status", "-5");
				out.put("error", "no_login");
			} else if (r.p("msg").length() == 0) {
				out.put("status", "-3");
				out.put("error", "empty message");
			} else {
				String setting = r.p("setting");
				msgs.add(obj("userId", uid, "nickname", r.p("nick"), "pic", r.p("pic"), "type",
						setting.length() > 0 ? "audio" : "text", "msg", r.p("msg"), "time", date(System.currentTimeMillis()),
						"setting", setting, "seq", Long.valueOf(msgs.size() + 1), "channel", room));
			}
		}
		List<Object> data = new ArrayList<Object>();
		for (int i = msgs.size() - 1; i >= 0 && data.size() < size; i--) {
			Map<String, Object> m = msgs.get(i);
			if (seq > 0 && num(m, "seq") <= seq) {
				break;
			}
			data.add(obj("userId", m.get("userId"), "nickname", m.get("nickname"), "seq", String.valueOf(m.get("seq")),
					"channel", room, "type", m.get("type"), "msg", m.get("msg"), "time", m.get("time"), "pic",
					m.containsKey("pic") ? m.get("pic") : "{base}/files/icon.png", "setting",
					m.containsKey("setting") ? m.get("setting") : ""));
		}
		out.put("seq", msgs.isEmpty() ? "" : String.valueOf(msgs.size()));
		out.put("dataList", data);
		return out;
	}

	private Map<String, Object> v2Result(int code, String msg) {
		return obj("status", obj("code", code, "msg", msg), "language", "ch", "encoding", "utf-8");
	}

	private static Map<String, Object> v2Item(Map<String, Object> m, String live) {
		return obj("uid", m.get("uid"), "nick", m.get("nick"), "channel", "video_live", "content", m.get("content"),
				"time", m.get("time"), "status", "M_PASS", "thread", "", "string", "", "level", 0, "ip", "",
				"usertype", "wb", "mid", m.get("mid"), "against", 0, "vote", "0", "length",
				Integer.valueOf(str(m, "content").length()), "rank", 0, "newsid", "live-" + live, "config",
				weiboConfig(m, "uid", "nick"), "agree", 0);
	}

	/** mid "" and order 0: the latest 20; order 1: the ones newer than mid. Newest first */
	private Map<String, Object> v2ChatList(Req r) {
		String live = r.p("live_id");
		String mid = r.p("mid");
		String order = r.p("order");
		List<Map<String, Object>> msgs = mV2Chats.get(live);
		Map<String, Object> result;
		List<Object> list = new ArrayList<Object>();
		int total = 0;
		if (msgs == null) {
			result = v2Result(4, "no such live");
		} else if (!order.equals("0") && !(order.equals("1") && mid.length() > 0)) {
			result = v2Result(1, "bad order or mid");
		} else {
			int from = msgs.size() - 20;
			if (order.equals("1")) {
				from = -1;
				for (int i = 0; i < msgs.size(); i++) {
					if (mid.equals(str(msgs.get(i), "mid"))) {
						from = i + 1;
					}
				}
			}
			if (order.equals("1") && from < 0) {
				result = v2Result(3, "mid not exist");
			} else {
				result = v2Result(0, "");
				for (int i = msgs.size() - 1; i >= Math.max(0, from); i--) {
					list.add(v2Item(msgs.get(i), live));
				}
				total = msgs.size();
			}
		}
		result.put("qreply", 0);
		result.put("total", total);
		result.put("show", total);
		result.put("news", obj("newsid", "live-" + live, "channel", "video_live"));
		result.put("grouplist", new ArrayList<Object>());
		result.put("cmntlist", list);
		return obj("result", result);
	}

	private Map<String, Object> v2ChatSend(Req r) {
		String newsid = r.p("newsid");
		String live = newsid.startsWith("live-") ? newsid.substring(5) : "";
		List<Map<String, Object>> msgs = mV2Chats.get(live);
		Map<String, Object> user = userOfToken(r.p("access_token"));
		Map<String, Object> result;
		if (msgs == null) {
			result = v2Result(4, "no such live");
		} else if (user == null) {
			result = v2Result(1, "access_token invalid");
		} else if (r.p("content").length() == 0) {
			result = v2Result(2, "empty content");
		} else {
			String mid = "v2-" + live + "-" + (msgs.size() + 1);
			msgs.add(obj("uid", str(user, "id"), "nick", user.get("screen_name"), "content", r.p("content"), "time",
					date(System.currentTimeMillis()), "mid", mid));
			result = v2Result(0, "");
			result.put("content", r.p("content"));
			result.put("time", Long.valueOf(System.currentTimeMillis() / 1000));
			result.put("id", mid);
			result.put("user", obj("nike", user.get("screen_name"), "id", str(user, "id")));
		}
		return obj("result", result);
	}

	/** where a voice message is to be put: {base}/voice/N.ogg?upload=KEY; the file is then GET at {base}/voice/N.ogg */
	private Map<String, Object> voiceAddress(Req r) {
		long length = -1;
		try {
			length = Long.parseLong(r.p("length"));
		} catch (NumberFormatException e) {
			// bad length
		}
		if (length <= 0) {
			return obj("code", 400, "data", "bad_length");
		}
		String name = "v" + (mNextId++) + ".ogg";
		String key = Long.toHexString(System.nanoTime());
		mVoiceUploads.put(name, key);
		return obj("code", 0, "data", obj("url", "{base}/voice/" + name + "?upload=" + key, "file_type", "audio/ogg",
				"exe_name", "ogg", "file_length", String.valueOf(length), "method", "PUT"));
	}

	private Reply voiceFile(Req r) throws ApiError, UnsupportedEncodingException {
		String name = r.path.substring("/voice/".length());
		if (r.method.equals("GET")) {
			byte[] b = mUploadedFiles.get("voice/" + name);
			if (b == null) {
				throw notFound("no such voice: " + name);
			}
			return bytes("audio/ogg", b);
		}
		String key = mVoiceUploads.get(name);
		if (key == null || !key.equals(r.p("upload"))) {
			throw notFound("no upload address: " + name);
		}
		byte[] data = r.files.isEmpty() ? r.body : r.files.values().iterator().next();
		if (data.length == 0) {
			throw badParam("empty voice file");
		}
		mUploadedFiles.put("voice/" + name, data);
		mVoiceUploads.remove(name);
		return json(r, obj("code", 0, "message", 10000, "data", obj("url", "{base}/voice/" + name)));
	}

	// ------------------------------------------------------------------ search

	private static String text(Map<String, Object> v) {
		return (str(v, "title") + " " + str(v, "tags") + " " + str(v, "description")).toLowerCase();
	}

	private Map<String, Object> search(Req r) throws ApiError {
		String key = required(r, "keyword").toLowerCase();
		int page = r.p("page").length() == 0 ? 1 : toInt(r.p("page"), "page");
		int count = r.p("count").length() == 0 ? 10 : toInt(r.p("count"), "count");
		if (page < 1 || count < 1) {
			throw badParam("page and count must be positive");
		}
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : mVideos.values()) {
			if (text(v).contains(key)) {
				hits.add(v);
			}
		}
		int from = Math.min((page - 1) * count, hits.size());
		int to = Math.min(from + count, hits.size());
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> v : hits.subList(from, to)) {
			String id = str(v, "video_id");
			list.add(obj("searchid", id, "type", 1, "url", "{base}/share/video/" + id, "videoname", v.get("title"),
					"videoinfo", v.get("description"), "thumburl", "{base}/files/poster.png", "sid", 0, "videoid", id,
					"hdvid", 0, "showtime", v.get("pub_date"), "videolength", v.get("total_time"), "tags", v.get("tags"),
					"playtimes", v.get("play_count"), "channelname", v.get("category"), "channellink", "", "channelid",
					String.valueOf(v.get("channel_id")), "tvname", "", "tvlink", "", "userid", 0, "guest", "", "director",
					"", "actor", "", "area", "", "year", 2026, "videonum", 1, "filtertype", 0, "source", 1,
					"appvideoinfo", v.get("subtitle")));
		}
		// total 是总页数：客户端在 page == total 时停止加载更多
		return obj("page", page, "total", (hits.size() + count - 1) / count, "list", list);
	}

	/** words (tags, titles, hot words) that hold the keyword, with how many videos each finds */
	private List<Object> complete(Req r) throws ApiError {
		String key = required(r, "keyword").toLowerCase();
		List<String> words = new ArrayList<String>();
		for (Object w : list(mConfig.get("hot_word"))) {
			words.add((String) w);
		}
		for (Map<String, Object> v : mVideos.values()) {
			words.add(str(v, "title"));
			for (String t : str(v, "tags").split(",")) {
				words.add(t);
			}
		}
		final Map<String, Integer> times = new LinkedHashMap<String, Integer>();
		for (String w : words) {
			if (w.toLowerCase().contains(key) && !times.containsKey(w)) {
				int n = 0;
				for (Map<String, Object> v : mVideos.values()) {
					if (text(v).contains(w.toLowerCase())) {
						n++;
					}
				}
				times.put(w, Integer.valueOf(n));
			}
		}
		List<String> keys = new ArrayList<String>(times.keySet());
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return times.get(b).compareTo(times.get(a));
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (String k : keys.subList(0, Math.min(10, keys.size()))) {
			out.add(obj("key", k, "times", times.get(k)));
		}
		return out;
	}

	// ------------------------------------------------------------------ weibo

	private Map<String, Object> user(String uid) {
		for (Map<String, Object> u : mUsers) {
			if (str(u, "id").equals(uid)) {
				return u;
			}
		}
		return null;
	}

	private static String decodeToken(String token) {
		try {
			return new String(java.util.Base64.getUrlDecoder().decode(token), "UTF-8");
		} catch (Exception e) {
			return token;
		}
	}

	private Map<String, Object> userOfToken(String token) {
		String uid = mTokens.get(token);
		return uid == null ? null : user(uid);
	}

	private static Map<String, Object> weiboUserJson(Map<String, Object> u) {
		Map<String, Object> j = new LinkedHashMap<String, Object>(u);
		j.remove("token");
		j.put("profile_image_url", "{base}/files/icon.png");
		j.put("avatar_large", "{base}/files/icon.png");
		j.put("avatar_hd", "{base}/files/icon.png");
		return j;
	}

	private Map<String, Object> tokenUser(Req r) throws ApiError {
		String token = r.p("access_token");
		if (token.length() == 0) {
			throw weiboError(400, 10016, "miss required parameter (access_token)", r.path);
		}
		Map<String, Object> u = userOfToken(token);
		if (u == null) {
			throw weiboError(401, 21332, "invalid_access_token", r.path);
		}
		return u;
	}

	/** the sign-in's first call: the token is known from here on */
	private Map<String, Object> weiboUser(Req r) throws ApiError {
		String uid = r.p("uid");
		String token = r.p("access_token");
		if (uid.length() == 0 || token.length() == 0) {
			throw weiboError(400, 10016, "miss required parameter (uid, access_token)", r.path);
		}
		Map<String, Object> u = user(uid);
		if (u == null) {
			throw weiboError(400, 20003, "User does not exists!", r.path);
		}
		mTokens.put(token, uid);
		return weiboUserJson(u);
	}

	private Map<String, Object> weiboCookie(Req r) throws ApiError {
		Map<String, Object> u = tokenUser(r);
		return obj("uid", str(u, "id"), "cookie", obj("SUB", "sub-" + str(u, "id")));
	}

	private Map<String, Object> weiboLogout(Req r) throws ApiError {
		Map<String, Object> u = tokenUser(r);
		mTokens.remove(r.p("access_token"));
		return obj("result", "true", "uid", str(u, "id"));
	}

	private Map<String, Object> weiboShare(Req r, boolean pics) throws ApiError {
		Map<String, Object> u = tokenUser(r);
		String status = r.p("status");
		if (status.length() == 0) {
			throw weiboError(400, 10016, "miss required parameter (status)", r.path);
		}
		List<Object> picIds = new ArrayList<Object>();
		if (pics) {
			for (String id : r.p("pic_id").split(",")) {
				if (!mUploadedFiles.containsKey("uploads/" + id.trim() + ".jpg")) {
					throw weiboError(400, 20032, "pic not exist: " + id, r.path);
				}
				picIds.add(id.trim());
			}
		}
		u.put("statuses_count", Long.valueOf(num(u, "statuses_count") + 1));
		// created_at comes from Date.toString, which writes a zone name such as CST, unlike Weibo,
		// which gives the offset as +0800 in the same day, month, time and year order.
		Map<String, Object> s = obj("id", Long.valueOf(5000 + mNextId++), "created_at", new Date().toString(), "text",
				status, "pic_ids", picIds, "user", weiboUserJson(u));
		mWeiboStatuses.add(s);
		return s;
	}

	private Map<String, Object> weiboPic(Req r) throws ApiError {
		tokenUser(r);
		byte[] pic = r.files.get("pic");
		if (pic == null || pic.length == 0) {
			throw weiboError(400, 10016, "miss required parameter (pic)", r.path);
		}
		String id = "p" + (mNextId++);
		mUploadedFiles.put("uploads/" + id + ".jpg", pic);
		// This stub answers the one uploaded file for all three sizes, unlike Weibo, which serves
		// a thumbnail, a middle and an original picture scaled apart.
		String url = "{base}/files/uploads/" + id + ".jpg";
		return obj("pic_id", id, "thumbnail_pic", url, "bmiddle_pic", url, "original_pic", url);
	}

	// ------------------------------------------------------------------ reports, plugin, feedback, files

	private Map<String, Object> pushClient(Req r) throws ApiError {
		String device = required(r, "device_id");
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.putAll(r.params);
		mPushClients.put(device, c);
		return obj("device_id", device, "clients", mPushClients.size());
	}

	private Map<String, Object> crash(Req r) throws ApiError {
		String content = required(r, "content");
		mCrashLogs.add(obj("app_name", r.p("app_name"), "device_name", r.p("device_name"), "crash_time",
				r.p("crash_time"), "content", content));
		return obj("crash_id", mCrashLogs.size());
	}

	private Map<String, Object> plugin(Req r) throws ApiError {
		String appid = required(r, "appid");
		if (!appid.equals(str(mPlugin, "appid"))) {
			throw notFound("no plugin for appid " + appid);
		}
		return obj("versioncode", mPlugin.get("versioncode"), "url", mPlugin.get("url"));
	}

	private Reply feedback(Req r) throws UnsupportedEncodingException {
		if (r.method.equals("POST")) {
			if (r.p("content").length() == 0) {
				Reply reply = html("<p>请填写反馈内容</p>");
				reply.status = 400;
				return reply;
			}
			mFeedback.add(obj("content", r.p("content"), "contact", r.p("contact"), "time", date(System.currentTimeMillis())));
		}
		StringBuilder b = new StringBuilder("<h3>意见反馈</h3><form method=\"post\" action=\"/feedback\">"
				+ "<textarea name=\"content\"></textarea><input name=\"contact\"/><input type=\"submit\"/></form><ul>");
		for (int i = mFeedback.size() - 1; i >= 0; i--) {
			b.append("<li>").append(escape(str(mFeedback.get(i), "content"))).append("</li>");
		}
		return html(b.append("</ul>").toString());
	}

	private Reply page(Req r) throws Exception {
		String p = r.path;
		if (p.startsWith("/activity/")) {
			Map<String, Object> a = findActivity(toInt(p.substring(10).replace(".html", ""), "activity"));
			return html("<h3>" + escape(str(a, "title")) + "</h3><p>" + escape(str(a, "brief")) + "</p>");
		}
		String id = p.substring("/share/video/".length());
		if (id.startsWith("live-")) {
			Map<String, Object> l = live(toInt(id.substring(5), "live"));
			return html("<h3>" + escape(str(l, "name")) + "</h3>");
		}
		Map<String, Object> v = video(id);
		return html("<h3>" + escape(str(v, "title")) + "</h3><p>" + escape(str(v, "description")) + "</p>");
	}

	private Reply file(String name) throws IOException, ApiError {
		byte[] b = mUploadedFiles.get(name);
		if (b == null) {
			File f = new File(new File(mDataDir, "files"), name);
			if (name.contains("..") || !f.isFile()) {
				throw notFound("no such file: " + name);
			}
			b = readAll(new FileInputStream(f));
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
				: name.endsWith(".ogg") ? "audio/ogg" : name.endsWith(".mp4") ? "video/mp4"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return bytes(type, b);
	}

	// ------------------------------------------------------------------ helpers

	private Object read(String name) throws IOException {
		return Json.parse(new String(readAll(new FileInputStream(new File(mDataDir, name))), "UTF-8"));
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	static void parseQuery(String q, Map<String, String> into) throws UnsupportedEncodingException {
		if (q == null || q.length() == 0) {
			return;
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** form fields go to params, file parts to files */
	static void parseMultipart(String contentType, byte[] body, Req req) throws UnsupportedEncodingException {
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = contentType.substring(b + 9).replace("\"", "");
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		String raw = new String(body, "ISO-8859-1");
		for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!m.find()) {
				continue;
			}
			byte[] data = content.getBytes("ISO-8859-1");
			if (headers.contains("filename=")) {
				req.files.put(m.group(1), data);
			} else {
				req.params.put(m.group(1), new String(data, "UTF-8"));
			}
		}
	}

	static String required(Req r, String name) throws ApiError {
		String v = r.p(name);
		if (v.length() == 0) {
			throw badParam("missing " + name);
		}
		return v;
	}

	static int toInt(String v, String name) throws ApiError {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw badParam("bad " + name + ": " + v);
		}
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o == null ? new ArrayList<Object>() : (List<Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> maps(Object o) {
		return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
	}

	static String str(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	static long num(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(String.valueOf(v));
	}

	private Reply ok(Req r, Object data) throws UnsupportedEncodingException {
		return json(r, obj("code", 0, "message", 10000, "data", data));
	}

	private Reply json(Req r, Object body) throws UnsupportedEncodingException {
		Reply reply = new Reply();
		String base = r.base != null ? r.base : "http://127.0.0.1:" + getPort();
		reply.body = Json.write(body).replace("{base}", base).getBytes("UTF-8");
		return reply;
	}

	private static Reply html(String body) throws UnsupportedEncodingException {
		return bytes("text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
				+ body + "</body></html>").getBytes("UTF-8"));
	}

	private static Reply bytes(String type, byte[] b) {
		Reply reply = new Reply();
		reply.type = type;
		reply.body = b;
		return reply;
	}
}
