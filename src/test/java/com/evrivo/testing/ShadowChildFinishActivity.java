/*
 * Replaces finish() on every Activity. An activity whose framework mParent field is set asks that
 * parent's finishFromChild to handle it, and any other activity takes Robolectric's own finish.
 * getParent comes from ShadowParentActivity.
 */
package com.evrivo.testing;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: as ShadowParentActivity, and a child of a group hands finish() to its group's
 * finishFromChild, as Activity.finish does (Robolectric's shadow only marks it finished). Use it
 * and its Group in place of ShadowParentActivity and ShadowRealActivityGroup where Back or a tab
 * tap goes up a group's stack.
 */
@Implements(Activity.class)
public class ShadowChildFinishActivity extends ShadowParentActivity {

    @Implementation
    @Override
    protected void finish() {
        // Read directly from the framework's field, which attach fills for a child started inside
        // a group.
        Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
        if (parent != null) {
            parent.finishFromChild(realActivity);
        } else {
            super.finish();
        }
    }

    /** As ShadowRealActivityGroup (the real ActivityGroup runs), with the finish above. */
    @Implements(ActivityGroup.class)
    public static class Group extends ShadowChildFinishActivity {
    }
}
