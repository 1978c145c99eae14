package com.priravan.market.model;

import unnamed.CategoryProvider;

/**
 * The module of a subject tab (module type 1376256): the subject the tab shows, by its id.
 */
public class LaunchCommonInfo extends CategoryProvider.TabModule {

	public LaunchCommonInfo(int moduleType, long subjectId) {
		super(moduleType, Long.valueOf(subjectId));
	}

	/** The subject's id. */
	public long getSubjectId() {
		return getData() instanceof Number ? ((Number) getData()).longValue() : 0;
	}
}
