// Stand-in for the Facebook SDK (the sign-in and sharing service is not rebuilt): a click logs
// the liked object under the tag "Facebook".
package com.facebook.share.widget;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {
    public enum ObjectType {
        PAGE
    }

    private String mObjectId;
    private ObjectType mType;

    public LikeView(Context context) {
        super(context);
    }

    public void setObjectIdAndType(String objectId, ObjectType type) {
        mObjectId = objectId;
        mType = type;
    }

    @Override
    public boolean performClick() {
        Log.i("Facebook", "like " + mType + " " + mObjectId);
        return true;
    }
}
