/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network.service;

public enum EnSubtComponentType {
    NORMAL, HOH
}
