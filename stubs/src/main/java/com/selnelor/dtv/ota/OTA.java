/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.ota;

/** Over-the-air software update: the stand-in keeps the last requested download. */
public class OTA {
    private int[] mRequest;

    public void startOta(int frequency, int symbolRate, int modulation, int pid, int version) {
        mRequest = new int[] {frequency, symbolRate, modulation, pid, version};
    }
}
