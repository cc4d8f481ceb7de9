/*
 * Streams music from a URL with MediaPlayer and mirrors playback on a SeekBar. A daemon Timer
 * ticks every second and posts to the main thread, where updateProgress scales the current
 * position to the bar's range. Buffering updates fill the secondary progress. playUrl resets and
 * prepares asynchronously; onPrepared then marks the player ready and starts it, and play and
 * pause do nothing before that point. stop cancels the timer and releases the MediaPlayer for
 * good.
 */
package com.evterel.fragment.me.myhuace;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 背景音乐播放器：用MediaPlayer播放网络音乐，播放时按比例移动SeekBar
 */
public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {
	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private Timer mTimer = new Timer(true);
	private final Handler handleProgress = new Handler(Looper.getMainLooper());
	private boolean prepared = false;

	public Player(SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handleProgress.post(new Runnable() {
					@Override
					public void run() {
						updateProgress();
					}
				});
			}
		}, 0, 1000);
	}

	private void updateProgress() {
		if (mediaPlayer == null || !prepared || skbProgress == null) {
			return;
		}
		try {
			// Skipped while the user is holding the bar, so the tick doesn't move the thumb under
			// their finger.
			if (mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// The product is computed in long so it cannot overflow int: with max 100,
					// position 30000 ms and duration 120000 ms, 100 × 30000 / 120000 = 25.
					long pos = (long) skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration;
					skbProgress.setProgress((int) pos);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/** 继续播放 */
	public void play() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
		}
	}

	/** 从头播放一个网络地址（可在子线程调用） */
	public void playUrl(String videoUrl) {
		try {
			// Cleared first, so play, pause and the progress tick ignore the player until the new
			// source has finished preparing.
			prepared = false;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/** 停止并释放，之后这个Player不再可用 */
	public void stop() {
		mTimer.cancel();
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts on its own as soon as preparation finishes.
		prepared = true;
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (skbProgress != null) {
			// Filling the bar goes through the main-thread handler, the same route the progress
			// tick uses.
			handleProgress.post(new Runnable() {
				@Override
				public void run() {
					skbProgress.setProgress(skbProgress.getMax());
				}
			});
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		if (skbProgress != null) {
			// bufferingProgress is a percentage: with max 1000 and 40 percent buffered, the
			// secondary progress is 400.
			skbProgress.setSecondaryProgress(skbProgress.getMax() * bufferingProgress / 100);
		}
	}
}
