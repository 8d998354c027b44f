/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.play;

public enum EnStopType {
    BLACKSCREEN, FREEZE
}
