/*
 * Shadows getParent for every Activity: Robolectric's answer wins when it has one, and otherwise
 * the framework's private mParent field is read by reflection. The finish and group shadows build
 * on this.
 */
package com.evrivo.testing;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host part: a child started by a LocalActivityManager sees its group as its parent. */
@Implements(Activity.class)
public class ShadowParentActivity extends ShadowActivity {

    @Implementation
    @Override
    public Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
    }
}
