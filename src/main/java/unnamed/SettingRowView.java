/*
 * Row layout base with setters for a title and a value text, which do nothing until the matching
 * text view exists, plus the click callback interface through which account menu rows report their
 * type.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AccountMenu.AccountMenuType;

public class SettingRowView extends RelativeLayout {
	
	public interface ItemActionListener {
		void onItemClick(AccountMenuType type);
	}
	
	private TextView titleView;
	private TextView valueView;

	protected SettingRowView(Context context) {
		super(context);
	}
	
	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setValue(CharSequence value) {
		if (valueView != null) {
			valueView.setText(value);
		}
	}
}
