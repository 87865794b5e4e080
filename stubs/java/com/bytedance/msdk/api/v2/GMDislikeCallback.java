// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// the "not interested" choices on a native ad.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onShow();
    void onSelected(int position, String value);
    void onCancel();
    void onRefuse();
}
