/*
 * Text row holder that adds only a constructor to BaseTextHolder.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;

public class TextHolder extends BaseTextHolder {

    public TextHolder(View view, MarketBaseActivity activity) {
        super(view, activity);
    }


}
