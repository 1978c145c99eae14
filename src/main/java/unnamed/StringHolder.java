/*
 * Holder for rows whose data is a plain String; all behavior comes from BaseHolder.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;

public class StringHolder extends BaseHolder<String> {

    public StringHolder(View rootView, MarketBaseActivity activity) {
        super(rootView, activity);
    }

}
