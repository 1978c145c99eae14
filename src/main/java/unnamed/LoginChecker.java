package unnamed;

import android.content.Intent;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * Runs what needs a signed-in user: at once when one is signed in, else after the sign-in
 * screen it opens has signed one in.
 */
public class LoginChecker {

	public static void runWithLogin(final MarketBaseActivity activity, final Runnable action) {
		if (!AccountManager.getInstance(activity).isLogin()) {
			action.run();
			return;
		}
		LoadingManager.getInstance(activity).login(null, new LoadingManager.LoginListener() {
			@Override
			public void onLogin(Object item) {
				activity.runOnUi(action);
			}
		});
		activity.startActivity(new Intent(activity, AccountTransactionsActivity.class));
	}
}
