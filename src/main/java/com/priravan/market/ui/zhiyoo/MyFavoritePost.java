package com.priravan.market.ui.zhiyoo;

import com.priravan.market.ui.PlainScreenActivity;
import com.doki.anzhi.R;

/**
 * The user's favourite posts; in its plainest form.
 */
public class MyFavoritePost extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_my_favorite;
	}
}
