// Replacement for the Bmob cloud client's (cn.bmob.v3) query: finds the objects of the device's store (see Bmob) whose
// fields equal the given values (a BmobObject value matches the pointer with its object id), and fills the included
// pointer fields with the objects they point at. The bean class is read from the listener's type argument.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only equal-to conditions and include are kept in this stub; the Bmob client's BmobQuery also
 * offers other where conditions, limits and ordering, which have no counterpart here.
 */
public class BmobQuery<T> {
    private final Map<String, Object> equalTo = new LinkedHashMap<>();
    private final List<String> includes = new ArrayList<>();

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    public BmobQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    /**
     * This stub reads every row of the table on the calling thread and filters them here, unlike
     * the Bmob client, which sends the query to the cloud.
     */
    public void findObjects(FindListener<T> listener) {
        BmobException e = Bmob.notReady();
        List<T> found = new ArrayList<>();
        if (e == null) {
            Class<T> type = beanClass(listener, FindListener.class);
            for (JsonObject row : Bmob.loadAll(BmobObject.tableName(type))) {
                if (matches(row)) found.add(toBean(row, type));
            }
        }
        Bmob.post(() -> listener.done(e == null ? found : null, e));
    }

    public void getObject(String objectId, QueryListener<T> listener) {
        BmobException e = Bmob.notReady();
        T bean = null;
        if (e == null) {
            Class<T> type = beanClass(listener, QueryListener.class);
            JsonObject row = Bmob.load(BmobObject.tableName(type), objectId);
            if (row == null) e = BmobObject.notFound(objectId);
            else bean = toBean(row, type);
        }
        BmobException error = e;
        T result = bean;
        Bmob.post(() -> listener.done(result, error));
    }

    private boolean matches(JsonObject row) {
        for (Map.Entry<String, Object> where : equalTo.entrySet()) {
            JsonElement stored = row.get(where.getKey());
            Object value = where.getValue();
            if (value instanceof BmobObject) {
                String id = ((BmobObject) value).getObjectId();
                if (stored == null || !stored.isJsonObject() || id == null
                        || !new JsonPrimitive(id).equals(stored.getAsJsonObject().get("objectId"))) return false;
            } else if (stored == null || !stored.equals(Bmob.GSON.toJsonTree(value))) {
                return false;
            }
        }
        return true;
    }

    private T toBean(JsonObject row, Class<T> type) {
        for (String key : includes) {
            JsonElement pointer = row.get(key);
            Field field = field(type, key);
            JsonElement id = pointer != null && pointer.isJsonObject() ? pointer.getAsJsonObject().get("objectId") : null;
            if (id == null || !id.isJsonPrimitive() || field == null) continue;
            JsonObject target = Bmob.load(BmobObject.tableName(field.getType()), id.getAsString());
            if (target != null) row.add(key, target);
        }
        return Bmob.GSON.fromJson(row, type);
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) if (f.getName().equals(name)) return f;
        }
        return null;
    }

    /** The T of the listener's class as declared (e.g. FindListener<InviteFriend>). */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> beanClass(Object listener, Class<?> listenerType) {
        Class<?> c = listener.getClass();
        while (c.getSuperclass() != listenerType) c = c.getSuperclass();
        Type arg = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        return (Class<T>) arg;
    }
}
