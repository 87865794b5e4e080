// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// the error an ad reports. The stand-in's ads never fail.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;
}
