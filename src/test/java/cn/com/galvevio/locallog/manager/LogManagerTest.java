package cn.com.galvevio.locallog.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import cn.com.galvevio.locallog.db.ActivitiesTable;
import cn.com.galvevio.locallog.db.EventsTable;
import cn.com.galvevio.locallog.db.LaunchTable;
import cn.com.galvevio.locallog.db.TerminateTable;

import com.sina.sinavideo.core.v2.util.VDGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogManagerTest {

    @Test
    public void sessionLaunchActivityAndEventAreWrittenAndReadBack() throws Exception {
        // The plain Application here runs no app startup, so the global context is set before the
        // launch is logged.
        VDGlobal.getInstance().init(RuntimeEnvironment.getApplication());
        LogManager.onLaunchApp();
        LogManager manager = LogManager.getInstance();
        assertTrue(manager.addEvents("tab", "SV_ButtonClicked", "type", "search", "extra", "{\"n\":1}") > 0);
        // The terminate record checked below, with its one activity named "Activity", is expected
        // to follow this pause.
        Robolectric.buildActivity(Activity.class).setup().pause();

        // The same list is handed to every read below and to the delete.
        ArrayList<String> sids = new ArrayList<String>();
        JSONArray launches = LaunchTable.getLaunch(sids, null);
        assertEquals(1, launches.length());
        String sid = launches.getJSONObject(0).getString(LaunchTable.SESSION_ID);

        JSONArray events = EventsTable.getEvents(sids);
        assertEquals(1, events.length());
        JSONObject event = events.getJSONObject(0);
        assertEquals(sid, event.getString(EventsTable.SESSION_ID));
        assertEquals("tab", event.getString(EventsTable.TAG));
        assertEquals("SV_ButtonClicked", event.getString(EventsTable.EVENT_ID));
        JSONObject attributes = event.getJSONObject(EventsTable.ATTRIBUTES);
        assertEquals("search", attributes.getString("type"));
        // "extra" was passed as a JSON string and reads back as a nested object.
        assertEquals(1, attributes.getJSONObject("extra").getInt("n"));

        JSONArray terminates = TerminateTable.getTerminate(sids);
        assertEquals(1, terminates.length());
        JSONArray activities = terminates.getJSONObject(0).getJSONArray("activities");
        assertEquals(1, activities.length());
        assertEquals("Activity", activities.getJSONObject(0).getString(ActivitiesTable.NAME));

        // the upload path deletes what it has read
        EventsTable.delete(sids);
        // After the delete, a read with an empty id list finds nothing left.
        assertEquals(0, EventsTable.getEvents(new ArrayList<String>()).length());
    }
}
