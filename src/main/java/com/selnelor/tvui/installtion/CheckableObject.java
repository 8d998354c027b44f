package com.selnelor.tvui.installtion;

/**
 * Pairs a value with a mutable checked flag. mObject has no getter, so it is reachable only
 * through package access.
 */
public class CheckableObject<T> {
    T mObject;
    boolean mIsChecked;

    public CheckableObject(T object, boolean isChecked) {
        this.mObject = object;
        this.mIsChecked = isChecked;
    }

    /**
     * The checkable is checked.
     * 
     * @return true for checked, false for not.
     */
    public boolean isChecked() {
        return this.mIsChecked;
    }

    /**
     * mark the checked state.
     * 
     * @param isChecked true for checked, false for not.
     */
    public void setChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }
}
