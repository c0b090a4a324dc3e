package com.syvenia.widget;

import android.media.MediaPlayer;

public class MyMediaPlayer extends MediaPlayer {

	private int videoIndex;
	private boolean playerDidPrepare;
	private boolean playerPrepareError;
	private boolean releaseable;

	public int getVideoIndex() {
		return videoIndex;
	}

	public void setVideoIndex(int videoIndex) {
		this.videoIndex = videoIndex;
	}

	public boolean isPlayerDidPrepare() {
		return playerDidPrepare;
	}

	public void setPlayerDidPrepare(boolean playerDidPrepare) {
		this.playerDidPrepare = playerDidPrepare;
	}

	public boolean isPlayerPrepareError() {
		return playerPrepareError;
	}

	public void setPlayerPrepareError(boolean playerPrepareError) {
		this.playerPrepareError = playerPrepareError;
	}

	public boolean isReleaseable() {
		return releaseable;
	}

	public void setReleaseable(boolean releaseable) {
		this.releaseable = releaseable;
	}

}
