package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages that show lists of the app's data and redraw them when it changes (the games tab):
 * {@code addObserver(observer)} adds one, {@code removeObserver(observer)} removes it,
 * {@link #notifyChanged()} tells them all. One hub for the app.
 */
public class ObserverHub {

	/** A page that redraws its lists when the data changed. */
	public interface Observer {
		void onDataChanged();
	}

	private static ObserverHub instance;

	private final List<Observer> observers = new ArrayList<Observer>();

	private ObserverHub() {
	}

	/** The hub (the context is not kept). */
	public static synchronized ObserverHub getInstance(Context context) {
		if (instance == null) {
			instance = new ObserverHub();
		}
		return instance;
	}

	/** Adds an observer (once). */
	public synchronized void addObserver(Observer observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/** Removes an observer. */
	public synchronized void removeObserver(Observer observer) {
		observers.remove(observer);
	}

	/** Tells every observer that the data changed (call it on the UI thread). */
	public void notifyChanged() {
		List<Observer> copy;
		synchronized (this) {
			copy = new ArrayList<Observer>(observers);
		}
		for (Observer observer : copy) {
			observer.onDataChanged();
		}
	}
}
