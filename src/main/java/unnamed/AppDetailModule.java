/*
 * Base for a detail-page module that keeps the app it shows and a page owner through which it
 * reaches the details activity. Each constructor calls setup; detach marks the module detached and
 * drops the owner, after which getDetailActivity returns null.
 */
package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;

public abstract class AppDetailModule {
    private AppInfo appInfo;
    protected boolean detached = false;
    private PageOwner owner;

    public AppDetailModule(MarketBaseActivity activity, PageOwner owner, AppInfo appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
        // onAttach runs before setup, both inside this constructor, so subclass fields with
        // initializers are not yet assigned when either runs.
        onAttach(activity);
        setup();
    }

    public AppDetailModule(PageOwner owner, AppInfo appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
        setup();
    }

    public PageOwner getOwner() {
        return owner;
    }

    public AppDetailsActivity getDetailActivity() {
        return owner == null ? null : owner.getActivity();
    }

    protected void onAttach(MarketBaseActivity activity) {
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }


    /**
     * Module setup logical,invoke after the onAttach
     */
    public abstract void setup();

    public void detach() {
        detached = true;
        owner = null;
    }
}
