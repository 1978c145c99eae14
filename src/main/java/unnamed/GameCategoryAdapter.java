package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.model.CategoryInfo;
import com.priravan.market.ui.CategoryDetailActivity;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a category page: the first-level categories (cards with their tags), then the
 * second-level categories (folder cards with the first apps of each, as many as the columns). A
 * tap on either opens the category's details (CategoryDetailActivity). One page, no paging; the
 * lists are replaced with {@link #setCategories} and {@link #setSubCategories}.
 */
public class GameCategoryAdapter extends BaseDynamicAdapter<CategoryInfo> {

	private static final int TYPE_CATEGORY = 3;
	private static final int TYPE_SUB_CATEGORY = 4;

	private final List<FolderItem> subCategories = new ArrayList<FolderItem>();
	private final int columns;
	private ListHeaderView header;

	/**
	 * @param features entries placed among the rows, or null
	 * @param columns how many apps a second-level category's card shows
	 */
	public GameCategoryAdapter(MarketBaseActivity activity, List<CategoryInfo> categories, List<AppListItem> features,
			AbsListView listView, List<FolderItem> subCategories, int columns) {
		super(activity, categories, features, listView);
		if (subCategories != null) {
			this.subCategories.addAll(subCategories);
		}
		this.columns = columns;
		setLoadMoreEnabled(false);
		setHasMore(false);
	}

	public void setHeaderView(ListHeaderView header) {
		super.setHeaderView(header);
		this.header = header;
	}

	/** Shows these first-level categories (from any thread). */
	public void setCategories(List<CategoryInfo> categories) {
		setItems(categories);
	}

	/** Shows these second-level categories (from any thread). */
	public void setSubCategories(final List<FolderItem> folders) {
		final List<FolderItem> copy = new ArrayList<FolderItem>(folders);
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				subCategories.clear();
				subCategories.addAll(copy);
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getDataCount() {
		return items.size() + subCategories.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		int sub = position - items.size();
		return sub >= 0 && sub < subCategories.size() ? subCategories.get(sub) : null;
	}

	@Override
	protected int getViewType(int position) {
		return getItem(position) instanceof FolderItem ? TYPE_SUB_CATEGORY : TYPE_CATEGORY;
	}

	@Override
	protected int getCustomTypeCount() {
		return 2;
	}

	@Override
	protected int loadPage(List<CategoryInfo> items, List<AppListItem> extras, int start, int count) {
		return BaseRequest.STATUS_NO_CONTENT;
	}

	@Override
	protected BindableView createItemView(int position, BindableView view) {
		Object item = getItem(position);
		if (item instanceof CategoryInfo) {
			if (view instanceof CategoryInfoHolder) {
				((CategoryInfoHolder) view).setData((CategoryInfo) item);
				return view;
			}
			return new CategoryInfoHolder(activity, (CategoryInfo) item, this, position > 0);
		}
		if (item instanceof FolderItem) {
			if (view instanceof FolderGridHolder) {
				((FolderGridHolder) view).setData((FolderItem) item);
				return view;
			}
			return new FolderGridHolder(activity, getListView(), (FolderItem) item, this, true) {
				@Override
				public int getColumnCount() {
					return columns;
				}
			};
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent instanceof ListView) {
			position -= ((ListView) parent).getHeaderViewsCount();
		}
		Object item = getItem(position);
		if (item instanceof AppListItem) {
			AppListItem category = (AppListItem) item;
			Intent intent = new Intent(activity, CategoryDetailActivity.class);
			intent.putExtra("EXTRA_CATE_ID", Integer.parseInt(category.getId()));
			intent.putExtra("EXTRA_CATE_NAME", category.getTitle());
			activity.startActivity(intent);
		}
	}
}
