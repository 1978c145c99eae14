package unnamed;

import android.content.Context;

/**
 * A page of the games tab's single-player games (request SINGLE_GAME_LIST): the same params,
 * outputs and keeping of the first page as {@link OnlineGameRequest}.
 */
public class SingleGameRequest extends OnlineGameRequest {

	public SingleGameRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "SINGLE_GAME_LIST";
	}
}
