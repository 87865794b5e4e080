// Stand-in for the push helper that links this device's push registration with a friend's for a two-player game
// (the push service is not served and not rebuilt): binding completes at once.
package push;

public class JPushUtils {
    public interface Callback {
        void onComplete();
    }

    public static void bindRegistration(String friendRegistrationId, String myRegistrationId, int type, Callback callback) {
        callback.onComplete();
    }
}
