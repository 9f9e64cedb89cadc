/*
 * Round-trips a Weibo token through AccessTokenKeeper once VDGlobal holds the application. The
 * read is not valid before any sign-in, and is valid after a parsed answer is written. It turns
 * invalid once the expiry is moved into the past, and its token is empty after clear. Each
 * readAccessToken call reads back what the previous write or clear left.
 */
package com.sina.sinavideo.logic.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Weibo sign-in answer kept by AccessTokenKeeper, and its expiry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccessTokenKeeperTest {

    @Test
    public void aKeptTokenIsValidUntilItExpiresAndNoneAfterLogout() {
        // The keeper is only used after VDGlobal has been given the application.
        VDGlobal.getInstance().init(RuntimeEnvironment.getApplication());
        assertFalse("nobody signed in", AccessTokenKeeper.readAccessToken().isSessionValid());

        Bundle answer = new Bundle();
        answer.putString("uid", "1234567");
        answer.putString("access_token", "2.00token");
        // An expiry far enough after now that the session reads back as valid.
        answer.putString("expires_in", "3600");
        AccessTokenKeeper.writeAccessToken(Oauth2AccessToken.parseAccessToken(answer));
        Oauth2AccessToken kept = AccessTokenKeeper.readAccessToken();
        assertTrue(kept.isSessionValid());
        assertEquals("1234567", kept.getUid());
        assertEquals("2.00token", kept.getToken());

        // One millisecond before now is enough for isSessionValid to be false after the write and
        // read.
        kept.setExpiresTime(System.currentTimeMillis() - 1);
        AccessTokenKeeper.writeAccessToken(kept);
        assertFalse("expired", AccessTokenKeeper.readAccessToken().isSessionValid());

        AccessTokenKeeper.clear();
        // After clear, the read gives an empty token string rather than null.
        assertEquals("", AccessTokenKeeper.readAccessToken().getToken());
    }
}
