package unnamed;

import java.util.List;

/**
 * What a list adapter tells the views and loaders working for it: the rows it has bound, whether
 * its list is scrolling, and which kind of adapter it is.
 */
public interface CallBack {

	List<BindableView> getBoundItems();

	boolean isListScrolling();

	int getCallbackType();
}
