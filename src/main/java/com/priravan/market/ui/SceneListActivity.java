package com.priravan.market.ui;

import android.os.Bundle;

import com.doki.anzhi.R;

import unnamed.AppListItem2;
import unnamed.SceneListCache;

/**
 * The list of apps a banner of a feed leads to (its title as TITLE, the list handed over through
 * {@link SceneListCache}); in its plainest form.
 */
public class SceneListActivity extends PlainScreenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppListItem2 list = SceneListCache.getInstance().takeItem();
		if (list != null) {
			getIntent().putExtra("LIST_ID", list.getId());
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getTitleRes() {
		return R.string.title_scene_list;
	}
}
