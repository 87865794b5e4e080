// Replacement for the Bmob cloud client's (cn.bmob.v3) listener of a fetch by object id: the object, called on the main thread with a
// BmobException when it failed (the Bmob cloud cannot be had here; cn.bmob.v3 keeps the objects on the device).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class QueryListener<T> {
    public abstract void done(T object, BmobException e);
}
