/*
 * Builds a list row for an APK file on the device: a tappable status icon, title and info texts,
 * and an option menu with delete and install entries. The create methods build the views and fill
 * the fields that the setters and setOptionVisible use later, so those calls must follow view
 * creation. The setters quietly skip views that are not made yet, while setOptionVisible needs
 * createOptionView to have run. Icon taps go to the ItemListener, and the two options go to the
 * OptionListener as index 0 for delete and 1 for install.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.LocalApkInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.RotateButton;
import com.doki.anzhi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalApkItem extends BaseItem<LocalApkInfo> implements View.OnClickListener{

    /**
     * The icon state; -1 means that no state is set or that the last value was unknown to
     * updateIcon.
     */
    protected int state = -1;
    private ImageView iconView;
    private RelativeLayout deleteLayout;
    private RelativeLayout installLayout;
    public TextView titleView;
    private TextView leftInfoView;
    private TextView rightInfoView;
    private TextView centerInfoView;
    private OptionListener optionListener;
    private ItemListener itemListener;
    private List<View> optionViews;

    public static interface OptionListener {
        public void onOptionSelected(int whichOption, LocalApkItem item);
    }

    public LocalApkItem(MarketBaseActivity activity, ScrollAwareListAdapter
            adapter, LocalApkInfo data) {
        super(activity, adapter, data);
    }

    public void setOptionListener(OptionListener listener) {
        this.optionListener = listener;
    }

    @Override
    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }     

    @Override
    public Object getKey() {
        // The file path identifies the item.
        return getData().getFilePath();
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public Object getExtra() {
        return null;
    }

    /**
     * Redraws the icon only when the state changes. setState(12) after 11 switches to clean_ok,
     * while a second setState(12) leaves the icon alone.
     */
    public void setState (int state) {
        boolean isChanged = (this.state != state);
        this.state = state;
        updateIcon(state, isChanged);
    }

    /**
     * This and the other text setters ignore null text, and ignore any call made before
     * createTitleView has found the views.
     */
    public void setTitle(CharSequence text) {
        if ((null != text) && (null != titleView)) {
            beginUpdate();
            titleView.setText(text);
            endUpdate();
        }
    }

    public void setLeftInfo(CharSequence text) {
        if ((null != text) && (null != leftInfoView)) {
            beginUpdate();
            leftInfoView.setText(text);
            endUpdate();
        }
    }

    public void setRightInfo(CharSequence text) {
        if ((null != text) && (null != rightInfoView)) {
            beginUpdate();
            rightInfoView.setText(text);
            endUpdate();
        }
    }

    public void setRightInfoVisibility(int visibility){
        if(rightInfoView != null){
            beginUpdate();
            rightInfoView.setVisibility(visibility);
            endUpdate();
        }
    }

    public void setCenterInfo(CharSequence text) {
        if ((null != text) && (null != centerInfoView)) {
            beginUpdate();
            centerInfoView.setText(text);
            endUpdate();
        }
    }

    @Override
    public void setOptionVisible(int index, boolean visible) {
        // Out-of-range indexes are ignored. Index 0 is the delete entry and 1 the install entry,
        // in the order createOptionView adds them.
        if (index >= 0 && index < optionViews.size()) {
            View view = optionViews.get(index);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Unlike setState, this always redraws the icon, even when the state is unchanged.
     */
    public void setStateAndUpdate(int state) {

        this.state = state;
        updateIcon(state, true);
    }

    /**
     * Update icon state
     */
    protected void updateIcon(int newState, boolean isChanged) {

        // Only 11 and 12 have icons. Any other value resets the stored state to -1 and is logged,
        // so after each call the state holds -1, 11 or 12.
        switch (newState) {
            case 11: // not cleaned
                if(isChanged && iconView != null){
                    iconView.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.clean_not));
                }
                break;
            case 12: // cleaned
                if(isChanged && iconView != null){
                    iconView.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.clean_ok));
                }
                break;
            default:
                this.state = -1;
                Logger.error("Undefined state " + newState);
        }
    }

    @Override
    protected int getDefaultHeight() {
        return 0;
    }

    @Override
    public View createIconView() {

        // Declines the pressed state while its parent is pressed, so pressing the whole row does
        // not also show the icon as pressed; a press on the icon itself still shows.
        final RelativeLayout layout = new RelativeLayout(getContext()) {
            @Override
            public void setPressed(boolean pressed) {

                if (pressed && (getParent() instanceof View)
                        && ((View) getParent()).isPressed()) {
                    return;
                }
                super.setPressed(pressed);
            }
        };

        iconView = new ImageView(getActivity());
        // Starts as the not-cleaned icon until a state is set.
        iconView.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.clean_not));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.addView(iconView, params);

        // onClick treats a click as an icon tap when the view equals getIconView().
        layout.setOnClickListener(this);

        return layout;
    }

    @Override
    public Drawable loadIcon(Object path) {

        Drawable apkIcon = null;
        String iconCacheKey = null;
        String packagePath = null;

        // The cache key joins the path's hash and the file's last-modified time, so hash 123 and
        // time 4567 give "1234567" and a changed file gets a new key. On a miss, the icon is read
        // from the data's own file path when that file exists; otherwise null is returned.
        if (null != path) {
            File apkFile = new File((String)path);
            iconCacheKey = "" + path.hashCode() + apkFile.lastModified();
            apkIcon = ImageLoader.getCachedDrawable(getActivity(), iconCacheKey, false);
            if (null != apkIcon) {
                return (apkIcon);
            }
        }

        packagePath = getData().getFilePath();
        if (FileUtils.exists(packagePath)) {
            apkIcon = (Drawable)ApkIconUtils.getApkIcon(getActivity(), packagePath, true);
        }
        return (apkIcon);
    }

    @Override
    public View createTitleView() {

        View root = inflate(R.layout.installed_app_item_content);
        if (null != root) {
            titleView = (TextView) root.findViewById(R.id.txt_title);
            // Plain typeface, end ellipsis and no fading edge, so a long name ends in an ellipsis
            // rather than a fade.
            titleView.setTypeface(Typeface.DEFAULT);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            //hide faded end
            titleView.setHorizontalFadingEdgeEnabled(false);
            titleView.setFadingEdgeLength(0);

            centerInfoView = (TextView) root.findViewById(R.id.txt_center_info);
            // The margins are cleared only when the layout gives RelativeLayout parameters.
            ViewGroup.LayoutParams lp = centerInfoView.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams)
                ((RelativeLayout.LayoutParams)lp).setMargins(0, 0, 0, 0);

            leftInfoView  = (TextView) root.findViewById(R.id.txt_left_info);
            if (null != leftInfoView) {
                leftInfoView.setEllipsize(TextUtils.TruncateAt.END);
            }

            rightInfoView = (TextView) root.findViewById(R.id.txt_right_info);
        }
        return (root);
    }

    @Override
    public View createOptionView() {

        // init option view
        final View root = inflate(R.layout.local_package_option_menu);
        if (null != root) {
            // The list order defines the indexes used by setOptionVisible. Click listeners go on
            // the inner layouts, while visibility is set on their parents.
            optionViews = new ArrayList<View>();

            deleteLayout = (RelativeLayout) root.findViewById(R.id.lay_delete);
            deleteLayout.setOnClickListener(this);
            installLayout = (RelativeLayout) root.findViewById(R.id.lay_install);
            installLayout.setOnClickListener(this);

            optionViews.add(root.findViewById(R.id.lay_delete_parent));
            optionViews.add(root.findViewById(R.id.lay_install_parent));
        }
        return (root);
    }

    @Override
    public RotateButton createArrowButton() {

        final RotateButton arrowBt = new RotateButton(getActivity());
        arrowBt.setImageResource(R.drawable.arrow_up);
        arrowBt.setIsUpArrow(false);

        return (arrowBt);
    }

    /**
     * Routes by identity: the icon view goes to itemListener.onItemAction, the delete layout to
     * option 0 and the install layout to option 1. Each is skipped when its listener is null, and
     * other views are ignored.
     */
    @Override
    public void onClick(View v) {

        // handle item view click
        if (v == getIconView()) {
            if (v == getIconView() && null != itemListener) {
                itemListener.onItemAction(this);
            }
        } else if (v == deleteLayout) { // handle delete click
            if (null != optionListener) {
                optionListener.onOptionSelected(0, this);
            }
        } else if (v == installLayout) { // handle install click
            if (null != optionListener) {
                optionListener.onOptionSelected(1, this);
            }
        }
    }
}
