package unnamed;

import com.priravan.market.model.AppCommentInfo;

import java.util.Comparator;

/**
 * The order comments are shown in: the newest first (by time), then by id.
 */
public class CommentSorter implements Comparator<AppCommentInfo> {

	@Override
	public int compare(AppCommentInfo a, AppCommentInfo b) {
		int byTime = compareLong(b.getTime(), a.getTime());
		return byTime != 0 ? byTime : compareLong(b.getCommentId(), a.getCommentId());
	}

	private static int compareLong(long x, long y) {
		return x < y ? -1 : x == y ? 0 : 1;
	}
}
