/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.hardware;

public enum EnModulation {
    QPSK, QAM16, QAM64
}
