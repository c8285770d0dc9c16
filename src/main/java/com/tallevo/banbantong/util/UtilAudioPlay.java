/*
 * Plays a short sound through one shared static SoundPool. The first call creates the pool and
 * loads the given resource, then posts the play 100 ms later on a Handler, because a sound queued
 * for loading may not be ready at once. Later calls replay the stored sound id on an AsyncTask.
 */
package com.tallevo.banbantong.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * 音频播放工具类
 */
public class UtilAudioPlay {
	
	private static SoundPool soundPool = null;
	private static UtilAudioPlay instance=new UtilAudioPlay();
	private static int soundId=-1;
	
	private UtilAudioPlay(){}
	
	/**
	 * Only the resId given on the first call is ever loaded; later calls ignore their resId and
	 * replay that first sound.
	 */
	public static synchronized void playAudioFile(Context context,int resId) {
		if(soundPool == null) {
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100); // 创建SoundPool对象
			soundId = soundPool.load(context, resId, 1);
			Handler handlerDelay = new Handler();
			handlerDelay.postDelayed(instance.new PlaySoundRunnable(),100);
		} else if(-1 != soundId) {
			instance.new PlaySoundTask().execute(soundId);
		}
	}
	
	class PlaySoundTask extends AsyncTask<Integer, Void, Void> {

		private PlaySoundTask() {}

		@Override
		protected Void doInBackground(Integer... params) {
			return playSound(params);
		}

		protected Void playSound(Integer... params) {
			soundPool.play(params[0], 1, 1, 1, 0, 1f); // 播放音频文件
			return null;
		}
	}
	
	class PlaySoundRunnable implements Runnable{
		private PlaySoundRunnable() {}

		@Override
		public void run() {
			instance.new PlaySoundTask().execute(soundId);
		}
	}
}
