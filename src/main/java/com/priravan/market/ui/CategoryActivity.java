/*
 * Hosts a game category page, starting on tab 0, under an action bar titled with the
 * tab_apps_category string. Analytics page 57409536 starts when the content view is built and is
 * ended, committed and reset in onDestroy.
 */
package com.priravan.market.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.doki.anzhi.R;

import unnamed.ActionBarConfig;
import unnamed.AccountManager;
import unnamed.Analytics;
import unnamed.GameCategoryPage;
import unnamed.MainActionBar;

public class CategoryActivity extends ActionBarActivity {


    private RelativeLayout contentLayout;
    private MainActionBar actionBar;
    private GameCategoryPage categoryPage;
    @Override
    public View createContentView() {
        // The page starts here, when the content view is built, rather than in onCreate.
        Analytics.startPage(57409536L);
        contentLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        categoryPage=new GameCategoryPage(this,false);
        categoryPage.setInitialTab(0);
        contentLayout.addView(categoryPage, layoutParams);
        return contentLayout;
    }


    @Override
    public ActionBarConfig createActionBar() {
        actionBar = new MainActionBar(this);
        actionBar.setItemVisibility(-4, View.GONE);
        actionBar.setItemVisibility(-1, View.VISIBLE);
        actionBar.setItemVisibility(-9, View.VISIBLE);
        actionBar.setTitle(getString(R.string.tab_apps_category));
        return actionBar;
    }

    @Override
    protected void onDestroy() {
        Analytics.endPage(57409536L,true);
        Analytics.commit();
        Analytics.reset();
        super.onDestroy();
        // The action bar is removed from the account listeners after super.onDestroy has run.
        AccountManager.getInstance(this).removeListener(actionBar);
    }

}
