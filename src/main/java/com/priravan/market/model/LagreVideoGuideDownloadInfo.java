package com.priravan.market.model;

/**
 * How a video banner guides to the download of its app: the mode (1 the guide with the video, 2
 * and 3 a compact guide that turns into a detailed one at stage 2), the style (1, 2 or 3: the
 * layout of the guide), where it sits (its position) and the text of its button.
 */
public class LagreVideoGuideDownloadInfo implements java.io.Serializable {

	private int mode;
	private int style;
	private int position;
	private String buttonText;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
}
