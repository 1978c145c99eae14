/*
 * Keeps a count per bubble type and tells registered listeners when a type they watch changes.
 * Each count is stored keyed by its type value. Every listener whose flag shares a bit with that
 * type then receives the set bits and the summed counts of the eight single-bit types inside its
 * flag. The single instance is created lazily, and each listener is added once.
 */
package unnamed;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理气泡的开关
 */
public class BubbleToggleControl {
	private static BubbleToggleControl _instance;

	/**
	 * Only these eight single-bit keys are read back when summing, so a count stored under any
	 * other type value is kept but never summed.
	 */
	private static final int[] bubbleBits = new int[]{
			1,
			1 << 1,
			1 << 2,
			1 << 3,
			1 << 4,
			1 << 5,
			1 << 6,
			1 << 7,

	};
	private List<BubbleListener> listeners = new ArrayList<BubbleListener>();
	private SparseIntArray counts = new SparseIntArray(8);

	public static synchronized BubbleToggleControl getInstance() {
		if (_instance == null) {
			_instance = new BubbleToggleControl();
		}
		return _instance;
	}

	private BubbleToggleControl() {

	}


	public void addListener(BubbleListener listener) {
		synchronized (this) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(BubbleListener listener) {
		synchronized (this) {
			listeners.remove(listener);
		}
	}


	public void notifyToggleChanged(int count, int type) {
		Logger.debug("BubbleToggleControl notifyBubbleToggleChanged 0x"
				+ Integer.toBinaryString(type) + "="
				+ count + ", Listener=" + listeners.size());
		// The count is stored before listeners are notified, so notifyListener already sees the
		// new value.
		counts.put(type, count);
		synchronized (this) {
			for (BubbleListener listener : listeners) {
				int flag = listener.getFlag();
				if ((type & flag) > 0) {
					notifyListener(listener, flag);
				}
			}
		}
	}

	public void setToggle(boolean enable, int type) {

		// Maps a toggle to a count of 1 or 0, which makes a disabled type drop out of the
		// listener's bits and sum.
		notifyToggleChanged(enable ? 1 : 0, type);
	}

	private void notifyListener(BubbleListener listener, int flag) {
		Logger.debug("BubbleToggleControl notify:0x" + Integer.toBinaryString(flag));
		int sum = 0;
		int bit = 0;
		for (int i = 0; i < bubbleBits.length; i++) {
			// Example: flag 0b101 with counts {1:2, 2:7, 4:3} gives bit 0b101 and sum 5; bit 2
			// lies outside the flag, and zero counts are skipped.
			if ((bubbleBits[i] & flag) > 0 && counts.get(bubbleBits[i], 0) > 0) {
				bit |= bubbleBits[i];
				sum += counts.get(bubbleBits[i], 0);
			}
		}
		Logger.debug("BubbleToggleControl result:0x" + Integer.toBinaryString(bit) + "  count:" + sum);
		listener.onToggle(bit, sum);
	}

	public interface BubbleListener {
		int getFlag();

		void onToggle(int flag, int count);

	}
}
