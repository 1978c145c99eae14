package unnamed;

/**
 * A link push (type 4): a title and the address it opens. Link pushes are collected apart from
 * the ones shown.
 */
public class LinkPushInfo extends PushInfo {

	public LinkPushInfo(long id, int type, String title, String url) {
		super(id, type, title, null);
		setTargetUrl(AppUrl.resolve(url));
	}
}
