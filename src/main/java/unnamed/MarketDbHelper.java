package unnamed;

import android.content.Context;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * The market's main database: drafts and their images, recommend columns, channel path counts
 * and the well-chosen soft limit tasks.
 */
public class MarketDbHelper extends AbstractDBHelper {

	private static final String DB_NAME = "market.db";
	/** The highest version among the tables. */
	private static final int DB_VERSION = 30;

	private static MarketDbHelper instance;

	public static synchronized MarketDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MarketDbHelper(context);
		}
		return instance;
	}

	private MarketDbHelper(Context context) {
		super(context, DB_NAME, DB_VERSION);
	}

	@Override
	protected BaseDao[] getDaos() {
		return new BaseDao[]{
				DraftDao.getInstance(context),
				DraftImageDao.getInstance(context),
				RecommendColumnDao.getInstance(context),
				TableAnalysisDao.getInstance(),
				WellChosenSoftLimitDao.getInstance(context)};
	}
}
