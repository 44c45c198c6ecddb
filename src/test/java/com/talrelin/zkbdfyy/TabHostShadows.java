/*
 * Each nested class is a Robolectric shadow with no replacement methods, so the framework's own
 * TabHost and TabSpec code runs unchanged.
 */
package com.talrelin.zkbdfyy;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Pass-through shadows so that the real TabHost puts the tab indicators into its TabWidget. */
public class TabHostShadows {
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
