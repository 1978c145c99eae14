/*
 * App card row that shows a countdown to the app's end time in its sub text and calls a
 * SubjectClickListener when the countdown finishes. startCountdown measures the remaining time
 * against the server clock, shows only the largest non-zero unit, and replaces any ticker already
 * running; cancelCountdown stops and drops it. createView inflates the row and must run before
 * setText, which writes to subjectInfoText without a null check.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

public class SubjectInfoItem extends AppCardBase {
	
    /**
     * Told when the countdown finishes; it may stay null, and then finishing does nothing.
     */
    private SubjectClickListener listener;
    private CountdownTicker countdown;
    public TextView subjectInfoText;

    public SubjectInfoItem(MarketBaseActivity activity,
    		ScrollAwareListAdapter adapter, AppInfo info) {
		super(activity, adapter, info);
	}

    /**
     * Passes ticker callbacks to this row: each tick updates the sub text, finishing reports this
     * card's data to the listener, and cancelling does nothing.
     */
    private CountdownTicker.CountdownListener countdownListener = new CountdownTicker.CountdownListener() {

        @Override
        public void onTextUpdate(CharSequence text, int progressText) {
            onCountdownText(text);
        }

        @Override
        public void onFinish() {
            if(null != listener)
                listener.onSubjectClick(getData());
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Writes each formatted tick into the sub text; subclasses can override it to show the time
     * elsewhere.
     */
    protected void onCountdownText(CharSequence text) {
        setSubText(text, null);
    }

    public interface SubjectClickListener {
        public void onSubjectClick(AppInfo info);
    }

    public void setListener(SubjectClickListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        // Null text is ignored and the previous text stays.
        if(text != null)
            subjectInfoText.setText(text);
    }
    
    public void setTextVisibility(int visiblity) {
    	if(null != subjectInfoText) {
    		subjectInfoText.setVisibility(visiblity);
    	}
    }

    public void startCountdown() {
        // Cancelling first keeps at most one ticker per row.
        cancelCountdown();
        AppInfo info = getData();
        // Remaining time is end time minus server time; zero or negative means already ended, and
        // no ticker is created.
        final long millisUntilFinished = info.getEndTime() - BaseRequest.getServerTime();
        if (millisUntilFinished > 0) {
            countdown = new CountdownTicker(getActivity(),
                    countdownListener, -1, millisUntilFinished, 1000,
                    R.string.banner_action_end) {

                @Override
                protected void formatTime(long days, long hours, long minutes, long seconds,
                        SpannableStringBuilder builder) {

                    // Only the largest non-zero unit is shown, colored over its digits. E.g. 0
                    // days, 3 hours, 20 minutes gives "3 " plus hourUnit with a one-character
                    // span; 0 days, 0 hours, 45 minutes gives "45 " plus minuteUnit with a
                    // two-character span.
                    if (days == 0 && hours == 0 && minutes == 0) {
                        builder.append("" + seconds).append(" ").append(secondUnit);
                        spanEnd = spanStart
                                + String.valueOf(seconds).length();
                        builder.setSpan(new ForegroundColorSpan(secondColor),
                                spanStart, spanEnd,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else if (days == 0 && hours == 0) {
                        builder.append("" + minutes).append(" ").append(minuteUnit);
                        spanEnd = spanStart
                                + String.valueOf(minutes).length();
                        builder.setSpan(new ForegroundColorSpan(minuteColor),
                                spanStart, spanEnd,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else if (days == 0) {
                        builder.append("" + hours).append(" ").append(hourUnit);
                        spanEnd = spanStart
                                + String.valueOf(hours).length();
                        builder.setSpan(new ForegroundColorSpan(hourColor),
                                spanStart, spanEnd,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        builder.append("" + days).append(" ").append(dayUnit);
                        spanEnd = spanStart
                                + String.valueOf(days).length();
                        builder.setSpan(new ForegroundColorSpan(dayColor),
                                spanStart, spanEnd,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            };
            // All four units share one color, so the branches differ only in number and unit.
            countdown.setColors(R.color.general_rule_c_9, R.color.general_rule_c_9, R.color.general_rule_c_9, R.color.general_rule_c_9);
            countdown.setRemaining(millisUntilFinished);
            countdown.start();
        }
    }

    public void cancelCountdown() {
        if (countdown != null) {
            // Clearing the field after cancel lets the next startCountdown or cancel treat the row
            // as idle.
            countdown.cancel();
            countdown = null;
        }
    }

	@Override
	public View createView() {
        View view = inflate(R.layout.subject_info_bottom);
        View deviderline  = view.findViewById(R.id.deviderline);
        if (view != null) {
            subjectInfoText = (TextView) view.findViewById(R.id.txt_subject_info);
            // The divider line is always hidden and the info text kept to one line on this card.
            deviderline.setVisibility(View.GONE);
            subjectInfoText.setSingleLine();
        }
        return view;
	}

	@Override
	protected boolean isSelectable() {
		return false;
	}

	@Override
	public int getOpWidth() {
		return getActivity().getDimensionPixelSize(R.dimen.list_item_op_width);
	}
}
