package com.fenvavel.ymm.v2.f.module;

import android.media.MediaRecorder;
import android.util.Log;

import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;

import java.io.IOException;

/**
 * Records the microphone as AMR into ConstantsCommon.getSoundPath() + name and reports the level.
 */
public class SoundMeter {

	private MediaRecorder mRecorder = null;

	/**
	 * Starts a new recording. A recorder still running from an earlier start is released first,
	 * so the file is written afresh.
	 */
	public void start(String name) {
		if (mRecorder != null) {
			mRecorder.release();
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(ConstantsCommon.getSoundPath() + name);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			Log.i("INFO", "录音失败:" + e);
		}
	}

	/**
	 * Stops and releases the recorder. A recording too short to hold any audio makes
	 * MediaRecorder.stop throw; that is only logged.
	 */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				Log.i("INFO", "停止录音失败:" + e);
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * The loudest level since the last call, scaled to 0..12 (32767 / 2700); 0 when not recording.
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			return mRecorder.getMaxAmplitude() / 2700.0;
		}
		return 0;
	}
}
