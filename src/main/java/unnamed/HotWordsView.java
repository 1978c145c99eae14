/*
 * Shows a row of hot-word tags in a centered horizontal container inside a RelativeLayout root.
 * initViews builds the root, the container and a pool of three tag TextViews once. layoutTags
 * clears the container, sets its top margin by the group's type and position, and refills it
 * through addTagViews. It pads with invisible placeholders: type-1 groups fill two slots and other
 * groups fill three. Each tag takes its word's colours, uses a pill background that fills when
 * pressed, and reports clicks to the OnWordClickListener.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HotWordsView extends BaseBannerView implements BindableView {

    private RelativeLayout root;

    private LinearLayout tagContainer;

    private OnWordClickListener listener;

    /**
     * addTagViews takes the pooled view at the word's index, so a group can hold at most three
     * words.
     */
    private List<TextView> tagViews = new ArrayList<TextView>();

    /**
     * Tracks whether the container has the 10dp top margin, so layoutTags replaces its params only
     * when that margin must be removed.
     */
    private AtomicBoolean topMarginApplied = new AtomicBoolean(false);

    public static interface OnWordClickListener {
        void onWordClick(HotWord word);
    }

    /**
     * Binding only stores the group; the tags are rebuilt when layoutTags is called.
     */
    @Override
    public void setData(Object data) {
        bindData((HotWordGroup) data);
    }

    public HotWordsView(MarketBaseActivity activity, HotWordGroup hotWordGroup, ScrollAwareListAdapter adapter) {
        super(activity, hotWordGroup, adapter);

        initViews();
    }

    public void setOnWordClickListener(OnWordClickListener l) {
        this.listener = l;
    }

    public void bindData(HotWordGroup hotWordGroup) {
        super.setData(hotWordGroup);
    }

    private void initViews() {

        root = new RelativeLayout(getActivity());

        tagContainer = new LinearLayout(getActivity());
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        tagContainer.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tagContainerParams = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        tagContainer.setId(2);

        root.addView(tagContainer, tagContainerParams);

        tagViews.clear();
        // Created once and reused on every layoutTags call.
        for (int i = 0; i < 3; i++) {
            TextView tagView = createTagView();
            tagViews.add(tagView);
        }
    }

    public void layoutTags() {
        // Detaching the pooled tags first lets them be re-added, since a view can have only one
        // parent.
        tagContainer.removeAllViews();
        // The data must be a HotWordGroup. Sizes outside the cases handled below (0, or 3 for type
        // 1, or more than 3) leave the container empty.
        HotWordGroup group = (HotWordGroup) getData();
        if (group.getType() == 1) {
            if (getPosition() == 0) {
                // Only the first position gets the margin, set by changing the existing params in
                // place. Later positions swap in fresh MATCH_PARENT params, which drops the
                // margin.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagContainer.getLayoutParams();
                params.topMargin = activity.dip2px(10);
                tagContainer.setLayoutParams(params);

                topMarginApplied.set(true);
            }

            else if (topMarginApplied.get()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                tagContainer.setLayoutParams(params);

                topMarginApplied.set(false);
            }

            // One word gives one real tag and one placeholder, so the row still has two slots.
            if (group.getWords().size() == 2) {
                addTagViews(group);
            } else if (group.getWords().size() == 1) {
                addTagViews(group);
                TextView tagView = createTagView();
                // INVISIBLE keeps the slot's space, unlike GONE, so real tags keep their width and
                // place.
                tagView.setVisibility(View.INVISIBLE);
                tagContainer.addView(tagView);
            }
        } else {
            if (topMarginApplied.get()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                tagContainer.setLayoutParams(params);

                topMarginApplied.set(false);
            }

            // For example, two words give two tags and one placeholder; one word gives one tag and
            // two placeholders.
            if (group.getWords().size() == 3) {
                addTagViews(group);
            } else if (group.getWords().size() == 2) {
                addTagViews(group);
                TextView tagView = createTagView();
                tagView.setVisibility(View.INVISIBLE);
                tagContainer.addView(tagView);
            } else if (group.getWords().size() == 1) {
                addTagViews(group);
                TextView tagView = createTagView();
                tagView.setVisibility(View.INVISIBLE);
                tagContainer.addView(tagView);

                TextView secondTagView = createTagView();
                secondTagView.setVisibility(View.INVISIBLE);
                tagContainer.addView(secondTagView);
            }
        }


    }

    /**
     * Styles the i-th word onto the i-th pooled view. The text and stroke use getColor, and the
     * pressed fill uses getPressedColor. Colours must be strings Color.parseColor accepts, such as
     * "#FF6600", or it throws IllegalArgumentException.
     */
    public void addTagViews(HotWordGroup group) {
        for (int i = 0; i < group.getWords().size(); i++) {
            final HotWord word = group.getWords().get(i);

            if (tagViews != null && tagViews.size() > 0) {
                TextView tagView = tagViews.get(i);
                tagView.setTextColor(Color.parseColor(word.getColor()));
                GradientDrawable normalDrawable = createStrokeBackground(Color.parseColor(word.getColor()));
                GradientDrawable selectedDrawable = createSolidBackground(Color.parseColor(word.getPressedColor()),
                        Color.parseColor(word.getColor()));
                StateListDrawable stateListDrawable = createSelectorDrawable(selectedDrawable,
                        normalDrawable);
                tagView.setBackgroundDrawable(stateListDrawable);

                tagView.setText(word.getWord());

                tagContainer.addView(tagView);

                tagView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The listener is read at click time, so one set after layout still
                            // receives clicks.
                            listener.onWordClick(word);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fixed 95dp width, 7dp side and 8dp vertical margins, and a single line ending in an
     * ellipsis. The text size comes from a dimension resource given in pixels.
     */
    private TextView createTagView() {
        TextView wordView = new TextView(getActivity());


        LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(getActivity().dip2px(95), ViewGroup.LayoutParams.WRAP_CONTENT);
        wordParams.setMargins(getActivity().dip2px(7), getActivity().dip2px(8), getActivity().dip2px(7), getActivity().dip2px(8));
        wordView.setGravity(Gravity.CENTER);
        wordView.setMaxEms(6);
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.text_size_16_pt));
        wordView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        wordView.setSingleLine();
        wordView.setPadding(getActivity().dip2px(10), getActivity().dip2px(4), getActivity().dip2px(10), getActivity().dip2px(4));
        wordView.setLayoutParams(wordParams);

        return wordView;
    }

    /**
     * Normal state: white fill, 1dp stroke and 30dp corners.
     */
    public GradientDrawable createStrokeBackground(int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(getActivity().dip2px(30));
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(getActivity().dip2px(1), strokeColor);

        return gradientDrawable;
    }

    /**
     * Pressed state: coloured fill with the same stroke and corners.
     */
    public GradientDrawable createSolidBackground(int color, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(getActivity().dip2px(30));
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(getActivity().dip2px(1), strokeColor);

        return gradientDrawable;
    }

    public StateListDrawable createSelectorDrawable(Drawable pressed, Drawable normal) {
        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state set matches every state.
        StateListDrawable selectDrawable = new StateListDrawable();

        selectDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        selectDrawable.addState(new int[]{}, normal);

        return selectDrawable;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public View getRootView() {
        return root;
    }
}
