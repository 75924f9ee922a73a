/*
 * Plays short effects through a five-stream SoundPool and a background track through a single
 * MediaPlayer, choosing between them per slot index. The constructor registers three slots.
 * loadSound records each slot's flag and resource in 64-entry arrays, loads only flag-0 slots into
 * the SoundPool up front, and leaves flag-1 slots to get a MediaPlayer on their first playSound.
 * playSound, stopSound, stopMusic and resumeMusic share musicPlayer and currentLoop, and
 * releaseAll frees both players.
 */
package yayo.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundManager {

	private SoundPool soundPool;// 声明一个SoundPool
	private Context context;

	private MediaPlayer musicPlayer;

	private final int maxStreams = 5;

	private HashMap<Integer, Integer> soundIds;// 声音ID与加载后的返回值相对应放到HashMap中
	/**
	 * Indexed by slot number, so every index given to loadSound, playSound or stopSound must be
	 * between 0 and 63. streamIds holds the stream from a slot's last SoundPool play, and 0 when
	 * it has none.
	 */
	private int[] streamIds = new int[64];
	private int[] loopFlags = new int[64];
	private int[] resIds = new int[64];

	/**
	 * Slot whose track was last started looping, or -1 for none. The checks use > 0, so slot 0
	 * would never count.
	 */
	private int currentLoop = -1;

	int volume;

	/**
	 *			构造方法
	 */
	public SoundManager(Context context) {
		this.context = context;
		this.soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);

		soundIds = new HashMap<Integer, Integer>();
		AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		// The stream level from before construction is kept in volume, and the music stream is
		// then set to half its maximum; for example, a maximum of 15 gives 7.
		this.volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
				0);

		loadSound(R.raw.shottiao, 2, 0);
		loadSound(R.raw.hitwall, 3, 0);
		loadSound(R.raw.beijing, 1, 1);
	}

	/**
	 *			加载音效
	 * @param raw		音效资源
	 * @param index		音效索引
	 */
	private void loadSound(int raw, int index, int loop) {
		loopFlags[index] = loop;
		resIds[index] = raw;
		if (loop == 0) {

			// The slot index also serves as the load priority argument.
			soundIds.put(index, soundPool.load(context, raw, index)); // 加载音效
			streamIds[index] = 0;
		}
	}

	/**
	 *			音量自动增加
	 */
	public void volumeUp() {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Steps the level by one and keeps it between 0 and the stream maximum. Flag 0 writes the
		// level without showing the system volume UI.
		if (this.volume < am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
			this.volume++;
		}
		am.setStreamVolume(AudioManager.STREAM_MUSIC, this.volume, 0);
	}

	/**
	 *			音量自动减少
	 */
	public void volumeDown() {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (this.volume > 0) {
			this.volume--;
		}
		am.setStreamVolume(AudioManager.STREAM_MUSIC, this.volume, 0);
	}

	/**
	 *			播放音效
	 *@param sound			音效ID
	 */
	public void playSound(int sound, int loop) {
		if (loopFlags[sound] == 1) {
			if (musicPlayer == null) {
				// Created on first use and then reused; stopSound releases it and sets it to null,
				// so the next play creates a fresh player.
				musicPlayer = MediaPlayer.create(context, resIds[sound]);
			}
			if (loop == -1) {
				musicPlayer.setLooping(true);
				currentLoop = sound;
			} else {
				musicPlayer.setLooping(false);
			}
			musicPlayer.start();
		} else {
			// A loop of -1 on a slot with an earlier stream resumes that stream, which pairs with
			// stopSound pausing effects rather than stopping them. Otherwise a new stream starts
			// with loop as its repeat count, and its id replaces the stored one.
			if (streamIds[sound] > 0 && loop == -1) {
				soundPool.resume(streamIds[sound]);
			} else {
				streamIds[sound] = soundPool.play(soundIds.get(sound), this.volume, this.volume, 1, loop, 1f);
			}

		}
	}

	/**
	 *			停止播放音效
	 * @param sound		音效ID
	 */
	public void stopSound(int sound) {

		if (loopFlags[sound] == 1) {
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.release();
				musicPlayer = null;
				currentLoop = -1;
			}

		} else {
			soundPool.pause(streamIds[sound]);
		}
	}

	/**
	 *			停止背景音乐
	 */
	public void stopMusic() {

		// currentLoop is left unchanged here so that resumeMusic can recreate a looping player for
		// the same slot.
		if (currentLoop > 0 && musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	/**
	 *			恢复背景音乐
	 */
	public void resumeMusic() {
		if (currentLoop > 0) {
			if (loopFlags[currentLoop] == 1 && musicPlayer == null) {
				musicPlayer = MediaPlayer.create(context, resIds[currentLoop]);
				musicPlayer.setLooping(true);
				musicPlayer.start();
			}
		}
	}

	/**
	 *			释放所有的音效
	 */
	public void releaseAll() {

		// Covers all 64 slots, including ones never loaded, which keep flag 0 and stream id 0.
		for (int i = 0; i < 64; i++) {
			if (loopFlags[i] == 0) {
				soundPool.stop(streamIds[i]);
			}
		}
		soundPool.release();

		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}
}
