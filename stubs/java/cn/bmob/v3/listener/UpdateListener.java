// Replacement for the Bmob cloud client's (cn.bmob.v3) listener of an update, delete or unlink, called on the main thread with a
// BmobException when it failed (the Bmob cloud cannot be had here; cn.bmob.v3 keeps the objects on the device).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
