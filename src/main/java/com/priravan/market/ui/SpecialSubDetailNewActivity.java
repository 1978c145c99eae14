package com.priravan.market.ui;

import com.doki.anzhi.R;
import com.priravan.market.model.SubjectInfoNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRequest;
import unnamed.ListGroup;
import unnamed.OverlayListView;
import unnamed.SubjectCommentGroup;
import unnamed.SubjectCommentsAdapter;
import unnamed.SubjectDetailRequest;
import unnamed.SubjectHeaderView;

/**
 * A subject's list (SUBJECT_ID, "title"): the subject's head (description, likes), then its
 * groups of apps with the editor's comments, cards and texts, with the header of the group at the
 * top pinned over the list (SubjectCommentsAdapter).
 */
public class SpecialSubDetailNewActivity extends CommentsListActivity {

	private final SubjectInfoNew subject = new SubjectInfoNew();

	@Override
	protected int getDefaultTitle() {
		return R.string.title_special_sub;
	}

	@Override
	protected boolean loadGroups(List<ListGroup> groups) {
		subject.setId(getIntent().getLongExtra("SUBJECT_ID", 0));
		int status = new SubjectDetailRequest(this).setParams(new Object[] { subject.getId() }).setOutput(subject, groups).execute();
		return !BaseRequest.isNetworkError(status);
	}

	@Override
	protected CommentsAdapter createAdapter(List<ListGroup> groups, OverlayListView listView) {
		List<SubjectCommentGroup> subjectGroups = new ArrayList<SubjectCommentGroup>();
		for (ListGroup group : groups) {
			subjectGroups.add((SubjectCommentGroup) group);
		}
		if (!subjectGroups.isEmpty()) {
			listView.addHeaderView(new SubjectHeaderView(this, subjectGroups.get(0)).getRootView());
		}
		String title = getIntent().getStringExtra("title");
		return new SubjectCommentsAdapter(this, subjectGroups, subject, listView, "subject_" + subject.getId(),
				title != null ? title : subject.getTitle());
	}
}
