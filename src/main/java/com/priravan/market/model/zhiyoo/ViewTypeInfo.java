package com.priravan.market.model.zhiyoo;

import android.os.Parcel;

/**
 * Base of the forum models that a list shows with a view type of their own. Subclasses write
 * this state first in their parcel.
 */
public class ViewTypeInfo {

    private int viewType;

    public ViewTypeInfo() {
    }

    protected ViewTypeInfo(Parcel in) {
        viewType = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(viewType);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
