/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.hardware;

/** A dish motor. */
public abstract class Motor {
    public enum EnMotorType {
        NONE, DISEQC12, USALS
    }

    public enum EnMotorMoveType {
        CONTINUE, FAST, SLOW
    }

    public enum EnLimitType {
        WEST, EAST, DISABLE
    }

    boolean mAutoRolation = true;

    public void setAutoRolationSwitch(boolean enable) {
        mAutoRolation = enable;
    }
}
