package com.ez08.compass;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * Test shadow: each scroll step of a Scroller takes one 16 ms frame of the paused Robolectric clock,
 * so the pull-to-refresh and pager animations the screens start come to their end when the main
 * looper is idled, as they do on a device.
 */
@Implements(Scroller.class)
public class FrameClockScroller {
	@RealObject
	private Scroller realScroller;

	@Implementation
	protected boolean computeScrollOffset() {
		ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		return reflector(ScrollerReflector.class, realScroller).computeScrollOffset();
	}

	@ForType(Scroller.class)
	interface ScrollerReflector {
		@Direct
		boolean computeScrollOffset();
	}
}
