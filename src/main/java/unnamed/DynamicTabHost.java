/*
 * Declares the contract a tab-hosting page fulfils: visibility callbacks, tab selection and
 * reselection, data refresh, tab bar access, per-position tab keys and ids, and forwarding of
 * key-up and start, resume and stop events. It holds no state of its own.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public interface DynamicTabHost {

    /**
     * 这个显示的page页已经被选中
     */
    void onPageVisible();

    /**
     * 这个page已经被隐藏
     */
    void onPageHidden();

    /**
     * 这个page个tab被重新选定
     */
    void onTabReselected(int selection);

    /**
     * 当数据改变时重新显示到页面
     */
    void onDataChanged();

    /**
     * 获取当前显示的page的位置
     */
    int getSelection();

    /**
     * 根据id设置当前显示的page
     */
    void setSelectedTab(int id, boolean smoothMove);

    /**
     * 获取每个page的根节点的id
     */
    long getRootUiNode();

    /**
     * 获取tabBar
     */
    View getTabBar();

    /**
     * 刷页面ui
     */
    void reloadCurrentTab();

    long getTabItemKey(int position);

    long getTabItemId(int position);

    boolean onKeyUp(int keyCode, android.view.KeyEvent event);

    void onStart();

	void onResume();

	void onStop();
}
