/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.channel;

public enum EnScrambleFilter {
    ALL, FTA, SCRAMBLE
}
