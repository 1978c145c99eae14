package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items a WheelView turns through: how many there are and the view of each.
 */
public abstract class WheelViewAdapter {

	public abstract int getItemCount();

	/**
	 * The view of item index; convertView is the view the wheel showed it in before, or null.
	 */
	public abstract View getItemView(int index, View convertView, ViewGroup parent);
}
