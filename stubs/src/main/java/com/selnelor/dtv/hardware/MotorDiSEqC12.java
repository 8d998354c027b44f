/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.hardware;

import java.util.HashMap;
import java.util.Map;

/** DiSEqC 1.2 motor: position in steps (east negative), stored positions, limits. */
public class MotorDiSEqC12 extends Motor {
    private int mPosition;
    private boolean mMoving;
    private Integer mWestLimit;
    private Integer mEastLimit;
    private final Map<Integer, Integer> mStored = new HashMap<>();

    public int stopMove() {
        mMoving = false;
        return 0;
    }

    public int move(EnMotorMoveType type, boolean west) {
        if (type == EnMotorMoveType.CONTINUE) {
            mMoving = true;
        } else {
            int step = type == EnMotorMoveType.FAST ? 10 : 1;
            int target = mPosition + (west ? step : -step);
            if (mWestLimit != null) {
                target = Math.min(target, mWestLimit);
            }
            if (mEastLimit != null) {
                target = Math.max(target, mEastLimit);
            }
            mPosition = target;
        }
        return 0;
    }

    public void gotoZero() {
        mMoving = false;
        mPosition = 0;
    }

    public int setLimit(EnLimitType type) {
        if (type == EnLimitType.WEST) {
            mWestLimit = mPosition;
        } else if (type == EnLimitType.EAST) {
            mEastLimit = mPosition;
        } else {
            mWestLimit = null;
            mEastLimit = null;
        }
        return 0;
    }

    public void gotoPos(int position) {
        Integer stored = mStored.get(position);
        if (stored != null) {
            mPosition = stored;
        }
    }

    public int storePos(int position) {
        mStored.put(position, mPosition);
        return 0;
    }
}
