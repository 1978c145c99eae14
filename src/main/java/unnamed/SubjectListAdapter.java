/*
 * Shows a paged list of subjects, loading each page through SubjectListRequest in loadPage and
 * binding rows as SubjectItemView. listMode chooses the analytics ids used for clicks and for
 * refresh loads. refresh sets a one-shot flag so that the next loadPage tags its source with the
 * refresh id. A tap opens the native subject screen for type 1 and the web subject screen for any
 * other type.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.model.SubjectInfoNew;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.SpecialSubDetailNewActivity;
import com.priravan.market.ui.SpecialSubDetailNewWapActivity;

import java.util.List;

public class SubjectListAdapter extends BaseDynamicAdapter<SubjectInfoNew> {

	private String sourceKey;

	/**
	 * 0 picks one pair of statistic ids in getRequestCode and loadPage; any other value picks the
	 * second pair.
	 */
	private int listMode;

	/**
	 * Set by refresh and consumed by the next loadPage, so only that one request carries the
	 * refresh id.
	 */
	private boolean pendingRefresh = false;

	private String extraParam = null;

	private AbsListView lView;

	public SubjectListAdapter(MarketBaseActivity c, List<SubjectInfoNew> l,
			ListView lv, String sourceKey, int listMode) {
		super(c, l, lv);
		lView = lv;
		this.sourceKey = sourceKey;
		this.listMode = listMode;

	}

	public SubjectListAdapter(MarketBaseActivity c, List<SubjectInfoNew> l,
			ListView lv, String sourceKey, int listMode, String extraParam) {
		super(c, l, lv);
		lView = lv;
		this.sourceKey = sourceKey;
		this.listMode = listMode;
		this.extraParam = extraParam;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// Header rows are subtracted to turn the list position into an adapter index.
		if (parent instanceof ListView) {
			position -= ((ListView) parent).getHeaderViewsCount();

		}

		Object item = getItem(position);

		if (item instanceof SubjectInfoNew) {

			Analytics.onEvent(getRequestCode());

			SubjectInfoNew sin = (SubjectInfoNew) item;

			AppCache.getInstance().record(sin);

			Intent intent = new Intent();

			// Type 1 passes the list position; other types pass their type and URL to the web
			// activity instead.
			if (sin.getType() == 1) {
				intent.setClass(getActivity(), SpecialSubDetailNewActivity.class);
				intent.putExtra("SUBJECT_ID",
						sin.getId());
				intent.putExtra("SUBJECT_LIST_POSITION",
						position);
				intent.putExtra("title", sin.getTitle());
				intent.putExtra("EXTRA_SUBJECT_TYPE", 1);
			} else {
				intent.setClass(getActivity(), SpecialSubDetailNewWapActivity.class);
				intent.putExtra("SUBJECT_ID",
						sin.getId());
				intent.putExtra("title", sin.getTitle());
				intent.putExtra("EXTRA_SUBJECT_TYPE", sin.getType());
				intent.putExtra("EXTRA_URL",
						sin.getUrl());

			}

			// Both screens are started for a result with the same request code.
			getActivity().startActivityForResult(intent, 2302738);

		}

	}

	@Override
	protected int loadPage(List<SubjectInfoNew> tmpListInfo, List<AppListItem> cache,
			int offset, int limit) {
		SubjectListRequest request = new SubjectListRequest(getContext());
		if (pendingRefresh) {
			// a refresh reports its own statistic id with the source
			if (listMode == 0) {
				request.setSource(sourceKey + ",29360130");
			} else {
				request.setSource(sourceKey + ",42139650");
			}
			pendingRefresh = false;
		} else {
			request.setSource(sourceKey);
		}

		// offset and limit select the page; extraParam is null when the shorter constructor was
		// used.
		request.setParams(offset, limit, extraParam);

		request.setOutput(tmpListInfo);

		return request.execute();
	}

	@Override
	public int getLoadState() {

		return super.getLoadState();
	}

	@Override
	public int getViewType(int index) {
		// Every row reports view type 3.
		return 3;
	}

	@Override
	protected BindableView createItemView(int position, BindableView convertView) {
		BindableView result = null;
		Object item = getItem(position);
		if (!(item instanceof SubjectInfoNew)) {
			return null;
		}

		SubjectItemView cardView = null;
		SubjectInfoNew subjectInfo = (SubjectInfoNew) item;

		// Recycled views are rebound; new or recycled, each view then gets its position set and is
		// refreshed.
		if (convertView instanceof SubjectItemView) {
			result = cardView = (SubjectItemView) convertView;
			cardView.bindSubject(subjectInfo);

		} else {

			result = cardView = new SubjectItemView(getActivity(), subjectInfo, lView,
					this);
		}
		cardView.setPosition(position);
		cardView.refresh();
		return result;
	}

	/** Adds subjects loaded in the background after the loaded ones. */
	public void appendSubjects(List<SubjectInfoNew> subjects) {
		appendData(subjects);
	}

	/** Adds subjects and the entries placed among them, loaded in the background. */
	public void appendSubjectsWithItems(final List<SubjectInfoNew> subjects, final List<AppListItem> entries) {
		// appendPage is posted to the UI thread with the subject count, while appendData runs
		// directly on the calling thread.
		getActivity().runOnUi(new Runnable() {
			@Override
			public void run() {
				appendPage(entries, subjects.size(), false);
			}
		});
		appendData(subjects);
	}

	protected int getRequestCode() {
		if (listMode == 0) {
			return 29360129;
		} else {
			return 42139649;
		}
	}

	@Override
	protected void refresh() {
		// The flag is set before super.refresh, so a load started by it sees the flag.
		pendingRefresh = true;
		super.refresh();

	}

}
