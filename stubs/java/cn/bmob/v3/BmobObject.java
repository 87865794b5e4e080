// Replacement for the Bmob cloud client's (cn.bmob.v3) base of the stored beans: save, update and delete work on the
// device's store (see Bmob), a bean field that is itself a BmobObject is stored as a pointer (its object id only).
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;

public class BmobObject {
    /**
     * The real client's objects also carry createdAt and updatedAt from the cloud; this stub keeps
     * neither, only the objectId.
     */
    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void save(SaveListener<String> listener) {
        BmobException e = Bmob.notReady();
        if (e == null) {
            objectId = Bmob.newObjectId();
            Bmob.store(tableName(getClass()), toRow());
        }
        String id = e == null ? objectId : null;
        Bmob.post(() -> listener.done(id, e));
    }

    public void update(UpdateListener listener) {
        BmobException e = Bmob.notReady();
        JsonObject row = e == null ? Bmob.load(tableName(getClass()), getObjectId()) : null;
        if (e == null && row == null) e = notFound(getObjectId());
        if (e == null) {
            for (Map.Entry<String, JsonElement> field : toRow().entrySet()) row.add(field.getKey(), field.getValue());
            Bmob.store(tableName(getClass()), row);
        }
        BmobException error = e;
        Bmob.post(() -> listener.done(error));
    }

    public void delete(UpdateListener listener) {
        BmobException e = Bmob.notReady();
        if (e == null && (getObjectId() == null || !Bmob.remove(tableName(getClass()), getObjectId()))) e = notFound(getObjectId());
        BmobException error = e;
        Bmob.post(() -> listener.done(error));
    }

    static BmobException notFound(String objectId) {
        return new BmobException(101, "object not found for " + objectId);
    }

    /** The table of a bean class: its simple name, and _User for every user class, as on the Bmob cloud. */
    static String tableName(Class<?> type) {
        return BmobUser.class.isAssignableFrom(type) ? "_User" : type.getSimpleName();
    }

    /** The bean's fields as stored: nulls left out, BmobObject fields as pointers. */
    JsonObject toRow() {
        JsonObject row = Bmob.GSON.toJsonTree(this).getAsJsonObject();
        row.addProperty("objectId", getObjectId());
        for (Class<?> c = getClass(); c != BmobObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!BmobObject.class.isAssignableFrom(f.getType()) || !row.has(f.getName())) continue;
                try {
                    f.setAccessible(true);
                    JsonObject pointer = new JsonObject();
                    pointer.addProperty("objectId", ((BmobObject) f.get(this)).getObjectId());
                    row.add(f.getName(), pointer);
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return row;
    }
}
