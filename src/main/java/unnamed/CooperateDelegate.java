package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The one page a page of tabs shows in cooperate mode (a partner's build, when the discover tabs
 * are off): the partner's discover groups ({@link ApiRequest} for id 0) in a {@link PageHolder}.
 */
public class CooperateDelegate {

	private static final long ROOT_NODE = 41943040L;

	private TabPage page;
	private PageHolder holder;
	private List<AppGroup> groups = new ArrayList<AppGroup>();

	public CooperateDelegate(TabPage page) {
		this.page = page;
	}

	public long getNodeId() {
		return ROOT_NODE + 2;
	}

	public long getItemId() {
		return ROOT_NODE + (1 << 8);
	}

	/** Loads the page's groups (blocks: off the UI thread); false when the load failed. */
	public boolean handleTabClick() {
		List<AppGroup> loaded = new ArrayList<AppGroup>();
		ApiRequest request = new ApiRequest(page.getActivity());
		request.setPath(Analytics.getPath());
		int status = request.request(0, 0, 1, 0, 20, 0).parse(null, null, null, loaded).getStatusCode();
		if (status == BaseRequest.STATUS_OK) {
			groups = loaded;
		}
		return !BaseRequest.isNetworkError(status);
	}

	/** The page's view (cachedView is an earlier one, or null). */
	public View createView(View cachedView) {
		if (holder == null) {
			holder = new PageHolder(page.getActivity());
		}
		refreshContent();
		return holder.getContentView();
	}

	/** Shows the loaded groups again. */
	public void refreshContent() {
		if (holder != null) {
			holder.setGroups(groups);
			holder.refresh();
		}
	}

	public void refresh() {
		refreshContent();
	}

	public void scrollToTop() {
		if (holder != null) {
			holder.getContentView().scrollTo(0, 0);
		}
	}

	public void destroy() {
		groups = new ArrayList<AppGroup>();
	}

	/** Lets go of the page and its view. */
	public void release() {
		holder = null;
		page = null;
	}
}
