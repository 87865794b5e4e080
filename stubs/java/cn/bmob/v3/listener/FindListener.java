// Replacement for the Bmob cloud client's (cn.bmob.v3) listener of a query: the matching objects, called on the main thread with a
// BmobException when it failed (the Bmob cloud cannot be had here; cn.bmob.v3 keeps the objects on the device).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
