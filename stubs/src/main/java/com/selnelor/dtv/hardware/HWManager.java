/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.hardware;

/** The set's hardware: one motor of each kind. */
public class HWManager {
    private final MotorDiSEqC12 mDiSEqC12 = new MotorDiSEqC12();
    private final MotorUSALS mUSALS = new MotorUSALS();

    public Motor getMotor(Motor.EnMotorType type) {
        switch (type) {
            case DISEQC12:
                return mDiSEqC12;
            case USALS:
                return mUSALS;
            default:
                return null;
        }
    }
}
