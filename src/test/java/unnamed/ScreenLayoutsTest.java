/*
 * Builds two screens with the extras they need, then inflates row layouts through the holder
 * classes, using the first screen to inflate. Sample models are bound to each holder, and the test
 * checks the texts and progress the holders set on the looked-up views.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.AuthorizationTipActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.TaskDescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout the foundation's screens and rows use inflates, with the views their code looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {

	@Test
	public void everyLayoutInflatesWithTheViewsItsCodeFinds() {
		// Type 2 of this screen is the host whose inflate is used for the rows below.
		MarketBaseActivity activity = Robolectric.buildActivity(TaskDescriptionActivity.class,
				new Intent().putExtra("EXTRA_TYPE_DESC", 2)).setup().get();

		// This screen is built only to inflate its layout with the tip text; the result is not
		// kept.
		Robolectric.buildActivity(AuthorizationTipActivity.class, new Intent().putExtra("EXTRA_TIP_TEXT", "提示"))
				.setup().get();

		SearchKeyword keyword = new SearchKeyword();
		keyword.setType(1);
		keyword.setKeyword("abcab");
		SearchHistoryItem2 history = new SearchHistoryItem2(activity, keyword, "#ff0000", "ab");
		// The whole keyword "abcab" is highlighted in the history row, and only the presence of
		// its divider view is checked.
		history.highlightText("abcab");
		assertNotNull(history.getRootView().findViewById(R.id.divider));

		SearchHotItem hot = new SearchHotItem(activity, keyword, null);
		// updateLayout puts the keyword's text into the tx_hot view.
		hot.updateLayout();
		assertEquals("abcab", ((TextView) hot.getRootView().findViewById(R.id.tx_hot)).getText().toString());

		CommonInfo vote = new CommonInfo();
		vote.setTitle("选哪个");
		vote.setVoteLeftCount(1);
		vote.setVoteRightCount(2);
		vote.setVoteState(1);
		View voteRow = activity.inflate(R.layout.item_vote);
		new VoteHolder(voteRow, activity).bind(vote);
		// With 1 and 2 votes, the left share is 1/3, shown as "33%", and the right is 2/3, shown
		// as "67%"; the two add up to 100.
		assertEquals("33%", ((TextView) voteRow.findViewById(R.id.vote_left_score)).getText().toString());
		assertEquals("67%", ((TextView) voteRow.findViewById(R.id.vote_right_score)).getText().toString());
		// The progress bar holds the left share, 33.
		assertEquals(33, ((ProgressBar) voteRow.findViewById(R.id.vote_score_progress)).getProgress());

		CommonInfo post = new CommonInfo();
		post.setTitle("帖子");
		post.setColumnId(3);
		post.setColumnName("视频");
		post.setRightMarkText("03:20");
		// The recommend row is only bound; passing means binding did not throw.
		new RecommendHolder(activity.inflate(R.layout.item_resources), activity).bind(post);
		View videoRow = activity.inflate(R.layout.item_zhiyoo_video);
		new VideoHolder(videoRow, activity).bind(post);
		assertEquals("03:20", ((TextView) videoRow.findViewById(R.id.video_duration)).getText().toString());
		// The text row of the forum channel shows a post (view type 11) by its title.
		View textRow = activity.inflate(R.layout.item_video);
		new TextHolder(textRow, activity).bind(post);
		// The text row's root is itself the TextView, so its text is the post's title.
		assertEquals("帖子", ((TextView) textRow).getText().toString());
		// The title row binds a plain string instead of a model.
		new StringHolder(activity.inflate(R.layout.item_title), activity).bind("标题");
	}
}
