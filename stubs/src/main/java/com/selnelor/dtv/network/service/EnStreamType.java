/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network.service;

public enum EnStreamType {
    HI_PSISI_STREAM_AUDIO_MPEG, HI_PSISI_STREAM_AUDIO_AAC, HI_PSISI_STREAM_AUDIO_AC3,
    HI_PSISI_STREAM_AUDIO_EAC3, HI_PSISI_STREAM_AUDIO_DRA
}
