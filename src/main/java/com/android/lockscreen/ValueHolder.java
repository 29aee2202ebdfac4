/*
 * Mutable holder for one int, which starts at 0 and is read and written directly.
 */
package com.android.lockscreen;

class ValueHolder {
    int value;
}
