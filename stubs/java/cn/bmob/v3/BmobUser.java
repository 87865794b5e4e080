// Replacement for the Bmob cloud client's (cn.bmob.v3) user: the users are rows of the device's _User table (see
// Bmob), the logged-in one is kept in the app's preferences. loginWithAuthData is the member a third-party sign-in
// (the sign-in stand-in) calls to log in the user linked to a platform's account id, creating that user at first.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.JsonObject;

public class BmobUser extends BmobObject {

    public static <T extends BmobUser> T getCurrentUser(Class<T> userClass) {
        JsonObject row = Bmob.currentUserId() == null ? null : Bmob.load("_User", Bmob.currentUserId());
        return row == null ? null : Bmob.GSON.fromJson(row, userClass);
    }

    public static boolean isLogin() {
        return getCurrentUser(BmobUser.class) != null;
    }

    public static void logOut() {
        if (Bmob.notReady() == null) Bmob.setCurrentUserId(null);
    }

    /**
     * Logs in the user whose account on platform snsType ("weixin", "douyin") is userId, after saving a new user
     * linked to it when there is none; the listener gets the user's object id.
     */
    public static void loginWithAuthData(String snsType, String userId, SaveListener<String> listener) {
        // This stub takes the platform's account id as given and checks no access token, unlike
        // the Bmob client, whose loginWithAuthData takes a BmobThirdUserAuth carrying the
        // platform's access token.
        BmobException e = Bmob.notReady();
        String objectId = null;
        if (e == null) {
            for (JsonObject row : Bmob.loadAll("_User")) {
                JsonObject auth = row.getAsJsonObject("authData");
                if (auth != null && auth.has(snsType) && auth.get(snsType).getAsString().equals(userId)) {
                    objectId = row.get("objectId").getAsString();
                }
            }
            if (objectId == null) {
                JsonObject row = new BmobUser().toRow();
                objectId = Bmob.newObjectId();
                row.addProperty("objectId", objectId);
                row.add("authData", new JsonObject());
                row.getAsJsonObject("authData").addProperty(snsType, userId);
                Bmob.store("_User", row);
            }
            Bmob.setCurrentUserId(objectId);
        }
        String id = objectId;
        Bmob.post(() -> listener.done(id, e));
    }

    /** Unlinks the logged-in user from its account on platform snsType: 208 when it has none there. */
    public static void dissociateAuthData(String snsType, UpdateListener listener) {
        BmobException e = Bmob.notReady();
        JsonObject row = e == null && Bmob.currentUserId() != null ? Bmob.load("_User", Bmob.currentUserId()) : null;
        if (e == null && row == null) e = new BmobException(211, "the user is not logged in");
        JsonObject auth = row == null ? null : row.getAsJsonObject("authData");
        if (e == null && (auth == null || auth.remove(snsType) == null)) e = new BmobException(208, "no " + snsType + " account linked");
        if (e == null) Bmob.store("_User", row);
        BmobException error = e;
        Bmob.post(() -> listener.done(error));
    }

    /** Only the logged-in user may be changed: 211 otherwise. */
    @Override
    public void update(UpdateListener listener) {
        if (getObjectId() != null && getObjectId().equals(Bmob.currentUserId())) {
            super.update(listener);
        } else {
            BmobException e = Bmob.notReady() != null ? Bmob.notReady() : new BmobException(211, "the user is not logged in");
            Bmob.post(() -> listener.done(e));
        }
    }
}
