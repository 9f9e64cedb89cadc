package cn.com.galvevio.SinavideoSpeex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Voice messages: VDAudioRecorderManager records through SpeexRecorder, VDAudioPlayer plays through SpeexPlayer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VDAudioRecorderManagerTest {

    private final List<String> events = new CopyOnWriteArrayList<String>();
    private volatile float maxLevel;

    @After
    public void tearDown() {
        System.clearProperty("speex.microphone");
    }

    @Test
    public void recordingStopsAtItsTimeoutAndThePlayerPlaysTheFileBack() throws Exception {
        byte[] heard = wav(8000, tone(8000, 2000));
        File microphone = File.createTempFile("mic", ".wav");
        Files.write(microphone.toPath(), heard);
        System.setProperty("speex.microphone", microphone.getPath());
        File voice = File.createTempFile("voice", ".ogg");

        VDAudioRecorderManager recorder = new VDAudioRecorderManager();
        recorder.delegate = recorderDelegate();
        recorder.setAudioPath(voice.getAbsolutePath());
        recorder.startRecording(1);
        waitFor("completed 0 " + voice.getAbsolutePath());
        assertEquals("begin", events.get(0));
        assertTrue("levels of the tone: " + maxLevel, maxLevel > 0.5f && maxLevel <= 1f);

        byte[] written = Files.readAllBytes(voice.toPath());
        assertArrayEquals("the file holds what the microphone heard", Arrays.copyOfRange(heard, 44, 44 + 1600),
                Arrays.copyOfRange(written, 44, 44 + 1600));
        VDAudioPlayer player = new VDAudioPlayer();
        VDAudioInfo info = player.getAudioInfo(voice.getAbsolutePath());
        assertEquals(8000, info.mSampleRate);
        assertEquals((written.length - 44) / 2 / 160, info.mFrameNum);
        assertTrue("about a second: " + info.mFrameNum, info.mFrameNum > 10 && info.mFrameNum <= 55);

        events.clear();
        player.delegate = playerDelegate();
        player.playWithVolume(1f, voice.getAbsolutePath());
        waitFor("playBegin");
        assertTrue(player.isPlaying());
        waitFor("playFinish 0");
        assertFalse(player.isPlaying());
    }

    @Test
    public void aCancelledRecordingIsNotReportedAndAStoppedPlayIsFinished() throws Exception {
        File voice = File.createTempFile("voice", ".ogg");
        VDAudioRecorderManager recorder = new VDAudioRecorderManager();
        recorder.delegate = recorderDelegate();
        recorder.setAudioPath(voice.getAbsolutePath());
        recorder.startRecording(60);
        waitFor("begin");
        Thread.sleep(300);
        recorder.cancelRecording();
        idle(300);
        assertEquals(Arrays.asList("begin"), events);

        events.clear();
        VDAudioPlayer player = new VDAudioPlayer();
        player.delegate = playerDelegate();
        player.playWithVolume(0.5f, voice.getAbsolutePath());
        waitFor("playBegin");
        player.stop();
        waitFor("playFinish 0");
    }

    @Test
    public void missingPathsAreRefused() throws Exception {
        VDAudioRecorderManager recorder = new VDAudioRecorderManager();
        try {
            recorder.startRecording(10);
            fail("no path set");
        } catch (VDSinavideoSpeexException expected) {
        }
        try {
            recorder.setAudioPath(new File("/nonexistent/voice.ogg").getPath());
            fail("the file must exist");
        } catch (Exception expected) {
        }
        try {
            new VDAudioPlayer().playWithVolume(1f, "/nonexistent/voice.ogg");
            fail("nothing to play");
        } catch (VDSinavideoSpeexException expected) {
            assertEquals("path is not exists", expected.getMessage());
        }
    }

    private VDAudioRecorderDelegate recorderDelegate() {
        return new VDAudioRecorderDelegate() {
            @Override
            public void recorderCompleted(int errorCode, String path) {
                events.add("completed " + errorCode + " " + path);
            }

            @Override
            public void recorderBegin() {
                events.add("begin");
            }

            @Override
            public void levelMeterChanged(float meter) {
                maxLevel = Math.max(maxLevel, meter);
            }
        };
    }

    private VDAudioPlayerDelegate playerDelegate() {
        return new VDAudioPlayerDelegate() {
            @Override
            public void playFinish(int errorCode) {
                events.add("playFinish " + errorCode);
            }

            @Override
            public void playBegin() {
                events.add("playBegin");
            }
        };
    }

    /** Runs the main looper for real time, as the app's main thread would. */
    private void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            idle(10);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    private static short[] tone(int rate, int samples) {
        short[] s = new short[samples];
        for (int i = 0; i < samples; i++) {
            s[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        return s;
    }

    private static byte[] wav(int rate, short[] samples) {
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * samples.length).put("WAVEfmt ".getBytes()).putInt(16);
        b.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(2 * samples.length);
        for (short s : samples) {
            b.putShort(s);
        }
        return b.array();
    }
}
