/*
 * Tests SoundManager through the real activity lifecycle. Looping music plays on a MediaPlayer
 * that pause ends and resume recreates. Effects play from the SoundPool, volume steps are clamped,
 * and destroy releases both. Every MediaPlayer created is kept in players in order, so the tests
 * find the music player by index.
 */
package yayo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<YayoGameMidlet> controller;
	private SoundManager sound;

	@Before
	public void start() {
		// The host's part: the media stand-in plays any data source for 100 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Records each player as it is created, so get(0) is the first music player and get(1) is
		// the one that resume builds.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(YayoGameMidlet.class).setup();
		sound = controller.get().soundManager;
	}

	@Test
	public void musicLoopsAndFollowsTheActivity() {
		sound.playSound(1, -1);
		MediaPlayer music = players.get(0);
		assertEquals(State.STARTED, shadowOf(music).getState());
		assertTrue(music.isLooping());

		// pause is expected to end the player (END) rather than pause it, and resume then builds a
		// new looping one instead of restarting the old player.
		controller.pause();
		assertEquals(State.END, shadowOf(music).getState());
		controller.resume();
		MediaPlayer resumed = players.get(1);
		assertEquals(State.STARTED, shadowOf(resumed).getState());
		assertTrue(resumed.isLooping());

		sound.stopSound(1);
		assertEquals(State.END, shadowOf(resumed).getState());
	}

	@Test
	public void effectsPlayFromThePoolAndResumeAfterStop() {
		// soundPool is private, so it is read by reflection. The counts are playbacks of the
		// hitwall resource that sound 3 plays.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sound, "soundPool"));
		sound.playSound(3, 0);
		assertEquals(1, pool.getResourcePlaybacks(R.raw.hitwall).size());
		// After stopSound(3), a play with -1 is expected to start no playback, while the next play
		// with 0 does, so the count goes 1, 1, 2.
		sound.stopSound(3);
		sound.playSound(3, -1);
		assertEquals(1, pool.getResourcePlaybacks(R.raw.hitwall).size());
		sound.playSound(3, 0);
		assertEquals(2, pool.getResourcePlaybacks(R.raw.hitwall).size());
	}

	@Test
	public void volumeStepsStopAtTheEnds() {
		AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Once setup is done, the music stream is expected at half its maximum, using integer
		// division.
		assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sound.volumeUp();
		assertEquals(max / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Steps of 1 are clamped to 0..max: volumeUp at max stays at max, and volumeDown at 0
		// stays at 0.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		sound.volumeUp();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sound.volumeDown();
		assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		sound.volumeDown();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void destroyReleasesThePoolAndThePlayer() {
		SoundPool pool = ReflectionHelpers.getField(sound, "soundPool");
		sound.playSound(1, 0);
		// A full teardown, so onDestroy's releaseAll is expected to release the player and the
		// pool.
		controller.pause().stop().destroy();
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		// PlayerBase's state 0 is PLAYER_STATE_RELEASED
		assertEquals(0, (int) ReflectionHelpers.getField(pool, "mState"));
	}
}
