/*
 * Four ripple styles, each holding its name and an index equal to its position; RippleColors
 * stores the current one.
 */
package com.android.lockscreen.ripple;

enum RippleStyle {
    RIPPLE_ONLY("RIPPLE_ONLY", 0),
    RIPPLE_WITH_INK("RIPPLE_WITH_INK", 1),
    RIPPLE_LIGHT("RIPPLE_LIGHT", 2),
    RIPPLE_LIGHT_WITH_INK("RIPPLE_LIGHT_WITH_INK", 3);

    private String styleName;
    private int index;

    private RippleStyle(String styleName, int index) {
        this.styleName = styleName;
        this.index = index;
    }
}
