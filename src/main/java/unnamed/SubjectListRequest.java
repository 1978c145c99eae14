package unnamed;

import android.content.Context;

/**
 * A page of the subject list (request SUBJECT_LIST, see {@link ListRequest}): setParams(start,
 * size, category or null), the subjects into the first output list; {@link #setSource(String)}
 * is the list's stat path.
 */
public class SubjectListRequest extends ListRequest {

	public SubjectListRequest(Context context) {
		super(context);
	}

	/** The stat path of the list the page is for (setPath). */
	public SubjectListRequest setSource(String source) {
		setPath(source);
		return this;
	}
}
