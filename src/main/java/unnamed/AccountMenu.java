package unnamed;

/**
 * The rows of the personal centre's account menu.
 */
public class AccountMenu {

	public enum AccountMenuType {
		ACCOUNT_DOWNLOAD_MANAGER, ACCOUNT_APP_MANAGER, ACCOUNT_COLLECT, ACCOUNT_DISCUSS, ACCOUNT_SAFE,
		ACCOUNT_FEEDBACK
	}
}
