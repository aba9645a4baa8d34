package com.evrivo.testing;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host part: the real ActivityGroup runs, so getCurrentActivity returns the tab's activity. */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowParentActivity {
}
