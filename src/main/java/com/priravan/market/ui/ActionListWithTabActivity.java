/*
 * Hosts a tabbed pager of action lists instead of a single list. onCreate reads the activity id,
 * package, title, list type, tab names and launch tab from the intent. createContentView passes
 * these to a TabbedPagerAdapter, loads its pages and returns it as the content view. Tab names
 * come from a JSON array extra and are kept only when it holds at least two entries; otherwise the
 * pager falls back to two fixed names. A back press goes to the pager's readiness check before the
 * base class.
 */
package com.priravan.market.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.doki.anzhi.R;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ActionBarConfig;
import unnamed.AccountManager;
import unnamed.Analytics;
import unnamed.LoadingDialog;
import unnamed.MainActionBar;
import unnamed.StringUtils;
import unnamed.TabbedPagerAdapter;

public class ActionListWithTabActivity extends ActionBarActivity implements DialogInterface.OnCancelListener {
    private String pkgName;
    private String title;
    private int listType;
    private long activityId;
    private MainActionBar actionBar;
    private TabbedPagerAdapter tabPager;
    private String[] tabNames;
    private String tabNamesJson;
    private int tabSwitch;
    private int requestMode = 0;
    private int launchTabIndex;
    private String pagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing activity id becomes -1.
            activityId = intent.getLongExtra("EXTRA_AID", -1);
            pkgName = intent.getStringExtra("EXTRA_PKGNAME");
            title = intent.getStringExtra("EXTRA_TITLE");
            listType = intent.getIntExtra("EXTRA_ACTION_LIST_TYPE", 0);
            tabNamesJson = intent.getStringExtra("TAB_NAMES");
            // For example, a JSON array with three names gives three tabs, while a one-name array
            // is ignored. Malformed JSON is logged and ignored, leaving tabNames null.
            if(!StringUtils.isEmpty(tabNamesJson)) {
                try {
                    JSONArray tabJsonArr = new JSONArray(tabNamesJson);
                    if(null != tabJsonArr && tabJsonArr.length() >= 2) {
                        String[] tabNameStr = new String[tabJsonArr.length()];
                        for(int i = 0; i < tabJsonArr.length(); i++) {
                            tabNameStr[i] = tabJsonArr.optString(i);
                        }
                        tabNames = tabNameStr;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Both the tab switch and the launch tab index default to 0.
            tabSwitch = intent.getIntExtra("TAB_SWITCH", 0);
            launchTabIndex = intent.getIntExtra("EXTRA_TAB_INDEX",0);
            // List type 0 sends request mode 1 to the pager; every other type sends 0.
            if (listType == 0) {
                requestMode = 1;
            }
            setPageArgs(new Object[]{title, listType, launchTabIndex, tabNames,tabSwitch});
        }
        // Picks the analytics page id by list type: 1 and 2 each have their own id, and any other
        // value uses the default id.
        if (listType == 1) {
            Analytics.startPage(53739520L);
        } else if (listType == 2) {
            Analytics.startPage(53805056L);
        } else {
            Analytics.startPage(1441792L);
        }
        pagePath = Analytics.getPath();
        super.onCreate(savedInstanceState);
    }


    @Override
    public ActionBarConfig createActionBar() {
        actionBar = new MainActionBar(this);
        actionBar.setItemVisibility(-4, View.GONE);
        actionBar.setItemVisibility(-1, View.VISIBLE);
        actionBar.setItemVisibility(-9, View.VISIBLE);
        actionBar.setTitle(StringUtils.isEmpty(title) ? getString(R.string.activity_title) : title);
        return actionBar;
    }

    public int getListType() {

        return listType;
    }


    @Override
    public View createContentView() {
        // The pager receives the intent values and the analytics path. Its overrides supply the
        // launch tab index from the extra and the tab names from this activity.
        tabPager = new TabbedPagerAdapter(this,false,pkgName,activityId,listType,requestMode, pagePath,tabSwitch) {
            @Override
            public int getLaunchTabIndex() {
                return launchTabIndex;
            }

            @Override
            public String[] getTabNames() {
                // Null or empty names are replaced by the two fixed defaults, and the defaults are
                // stored back into tabNames.
                if(null == tabNames || tabNames.length <= 0) {
                    tabNames = new String[] {"热门活动", "游戏预约"};
                }
                return tabNames;
            }
        };
        // Pages are loaded before the pager is returned as the content view.
        tabPager.loadPages();
        return tabPager;
    }

    @Override
    protected void onDestroy(){
        if(tabPager != null) {
            tabPager.onResume();
        }
        AccountManager.getInstance(this).removeListener(actionBar);
        super.onDestroy();

    }

    /**
     * When returnToMain is set, routes to MainActivity's first tab and page with the change-tab
     * and force-switch flags, the same way ActionListActivity does.
     */
    @Override
    public void backToMainIfNeeded() {
        if (returnToMain) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("TAB_INDEX", 0);
            i.putExtra("PAGE_INDEX", 0);
            i.putExtra("EXTRA_CHANGE_TAB_INDEX", true);
            i.putExtra("EXTRA_FORCE_SWITCH", true);
            Intent ni = new Intent();
            ni.putExtra("EXTRA_MAIN_INTENT", i);
            MainActivity.handleLaunchIntent(this, ni);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != tabPager) {
            tabPager.onPause();
        }
    }

    /**
     * Dialog id 1 is a cancelable loading dialog that reports its cancel to onCancel; other ids go
     * to the base class.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch (id) {
            case 1: {
                LoadingDialog dlg = new LoadingDialog(this);
                dlg.setCancelable(true);
                dlg.setOnCancelListener(this);
                dlg.setMessage(getString(R.string.inner_embed_browse_loading_title));
                dialog = dlg;
            }
            break;

            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }


    /**
     * Back counts as handled whenever the pager reports its current page ready, and only otherwise
     * does the base class handle it.
     */
    @Override
    protected boolean handleBack() {
        boolean isHandled = false;
        if(tabPager != null && tabPager.isCurrentPageReady())
            isHandled = true;
        if(!isHandled) {
            isHandled = super.handleBack();
        }
        return isHandled;
    }
}
