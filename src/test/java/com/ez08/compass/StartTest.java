/*
 * Checks where the launcher screen sends the user. Without a stored user it goes to LoginActivity,
 * and once a cid is stored it goes to MainActivity with the stock tab selected. A push notice
 * cached in the pushInfo preferences is replayed by MainActivity as a HandleMessageActivity
 * intent. launch builds StartActivity, advances the main looper and returns the intent it started.
 */
package com.ez08.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ez08.compass.activity.HandleMessageActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.activity.StartActivity;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.userauth.AuthUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static Intent launch() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The clock is advanced 2 s so that any work StartActivity posts for later runs before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void launcherSendsAUserWithoutSessionToLogin() {
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void launcherHandsOverToMainActivity() {
		Bundle user = new Bundle();
		user.putString("cid", "10001");
		// Storing a user with a cid makes the launcher take the logged-in path.
		AuthUserInfo.modifyUserInfo(user);
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Built from the launcher's own intent, so MainActivity receives whatever StartActivity
		// passed on.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(true, MainActivity.IS_ALIVE);
		assertEquals(true, main.findViewById(R.id.main_tab_stock).isSelected());
	}

	@Test
	public void pushCachedWhileTheAppWasNotRunningIsReplayedByTheMainScreen() {
		Bundle user = new Bundle();
		user.putString("cid", "10001");
		AuthUserInfo.modifyUserInfo(user);
		// commit writes synchronously, so the cached push is in place before the launcher runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("pushInfo", 0).edit()
				.putBoolean("ifShowNotification", true).putString("action", "gotostock")
				.putString("stockcode", "SHHQ600000").commit();
		Intent next = launch();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The replay is started while MainActivity is set up, so it is the first intent waiting.
		Intent replay = shadowOf(main).getNextStartedActivity();
		assertEquals(HandleMessageActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals("gotostock", replay.getAction());
		assertEquals("SHHQ600000", ((PushMessageEntity) replay.getSerializableExtra("pushentity")).getStockCode());
	}
}
