/*
 * Checks that two forum models come back with the same field values after being written to an
 * Android Parcel and read back through their CREATOR. It runs under Robolectric so the framework
 * Parcel works, and both tests share the private write, rewind and read helper.
 */
package com.priravan.market.model.zhiyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Parcel;
import android.os.Parcelable;

@RunWith(RobolectricTestRunner.class)
public class ZhiyooParcelTest {

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so rewinding to 0 is what lets
        // createFromParcel read the fields from their start.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // The parcel is recycled only after the copy has been read out of it.
        parcel.recycle();
        return copy;
    }

    @Test
    public void postSurvivesTheParcelWithItsViewType() {
        CommonInfo post = new CommonInfo();
        post.setViewType(7);
        post.setId(42);
        post.setTitle("标题");
        post.setPostUrl("http://127.0.0.1/post/42");
        post.setImageList(Arrays.asList("a.jpg", "b.jpg"));

        CommonInfo copy = roundTrip(post, CommonInfo.CREATOR);

        assertEquals(7, copy.getViewType());
        assertEquals(42, copy.getId());
        assertEquals("标题", copy.getTitle());
        assertEquals("http://127.0.0.1/post/42", copy.getPostUrl());
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), copy.getImageList());
        // A field that was never set, the author here, must read back as null.
        assertNull(copy.getAuthor());
    }

    @Test
    public void forumSurvivesTheParcel() {
        ForumInfo forum = new ForumInfo();
        forum.setForumId("17");
        forum.setTitle("游戏");
        forum.setPostNum("3");

        ForumInfo copy = roundTrip(forum, ForumInfo.CREATOR);

        // The copy must also be equal to the original by ForumInfo's equals, not just field by
        // field.
        assertEquals(forum, copy);
        assertEquals("游戏", copy.getTitle());
        assertEquals("3", copy.getPostNum());
    }
}
