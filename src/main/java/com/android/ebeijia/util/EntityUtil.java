/*
 * Converts between JSON objects and entity classes by reflection, matching each non-static
 * declared field to the JSON key of the same name. Reading needs a no-argument constructor and
 * fills only int, Integer, String, CharSequence and String[] fields. Writing puts every non-static
 * declared field into a new JSONObject. Any reflection or JSON error is rethrown as
 * IllegalArgumentException.
 */
package com.android.ebeijia.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Maps JSON keys to an entity's fields of the same name, both ways. */
public class EntityUtil {

    public static <T> T parseJSONObject(JSONObject o, Class<T> clazz) {
        try {
            T entity = clazz.newInstance();
            for (Field f : fields(clazz)) {
                // A missing key or a JSON null leaves the field at its default, so a partial reply
                // still parses.
                if (!o.has(f.getName()) || o.isNull(f.getName())) continue;
                String name = f.getName();
                Class<?> type = f.getType();
                if (type == int.class || type == Integer.class) {
                    // getInt also converts numeric strings and doubles, so "3" or 3.0 from the
                    // server both set 3.
                    f.set(entity, o.getInt(name));
                } else if (type == String[].class) {
                    JSONArray a = o.getJSONArray(name);
                    String[] values = new String[a.length()];
                    for (int i = 0; i < values.length; i++) values[i] = a.getString(i);
                    f.set(entity, values);
                } else if (type == String.class || type == CharSequence.class) {
                    f.set(entity, o.getString(name));
                }
            }
            return entity;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> List<T> parseJSONArray(JSONArray array, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            // An element that is not an object becomes null here, which parseJSONObject turns into
            // an IllegalArgumentException.
            list.add(parseJSONObject(array.optJSONObject(i), clazz));
        }
        return list;
    }

    public static JSONObject parseObject(Object entity) {
        JSONObject o = new JSONObject();
        try {
            for (Field f : fields(entity.getClass())) {
                Object value = f.get(entity);
                if (value instanceof String[]) {
                    value = new JSONArray(value);
                } else if (value instanceof CharSequence) {
                    value = value.toString();
                }
                o.put(f.getName(), value);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            // Static fields, such as a Parcelable CREATOR, are skipped. Only the class's own
            // fields are seen, not inherited ones, and setAccessible lets private fields be read
            // and set.
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }
}
