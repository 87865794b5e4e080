// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// a location handed to the SDK (the app hands none).
package com.bytedance.msdk.api.v2;

public class GMLocation {
}
