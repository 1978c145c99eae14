package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The apps of a category or of one of its tags (EXTRA_CATE_ID, EXTRA_CATE_NAME, EXTRA_TAG_ID,
 * EXTRA_TAG_NAME, EXTRA_SOFT_TYPE, EXTRA_TAG_TYPE_FOR_REQUEST), opened from the category pages; in
 * its plainest form.
 */
public class CategoryDetailActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_category_detail;
	}
}
