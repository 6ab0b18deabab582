/*
 * Copies org.json data into plain Java objects by reflection, and offers null-tolerant accessors
 * and Map/List-to-JSON helpers. fillObject matches each public field to a JSON key of the same
 * name. It hands nested objects to fillObjectToField and arrays to fillArrayToField, which create
 * instances through no-arg constructors and call fillObject again, so whole object trees are
 * filled recursively.
 */
package com.cz.wakkaa.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 用 JSONObject填充Object的Field
     *
     * @param object
     */
    public static void fillObject(JSONObject sourceObject, Object object) {
        if (sourceObject == null || object == null) {
            return;
        }
        // getFields returns only public fields, including inherited ones, so private or package
        // fields are never filled.
        Field[] fields = object.getClass().getFields();
        if (fields == null) {
            return;
        }

        for (Field field : fields) {
            String name = field.getName();
            // Fields without a key are skipped, so absent data leaves their current values
            // untouched.
            if (!sourceObject.has(name)) {
                continue;
            }
            try {
                Object sourceValue = sourceObject.get(name);
                // A JSON null arrives as JSONObject.NULL, not as Java null; skipping it keeps the
                // field's current value.
                if (sourceValue == null || JSONObject.NULL.equals(sourceValue)) {
                    continue;
                }

                if (sourceValue instanceof JSONObject) {
                    fillObjectToField((JSONObject) sourceValue, object, field);
                } else if (sourceValue instanceof JSONArray) {
                    fillArrayToField((JSONArray) sourceValue, object, field);
                } else {
                    // Scalars are set as parsed (String, Integer, Boolean, Double and so on). A
                    // type mismatch, such as a number going into a String field, throws and is
                    // swallowed below, so only that field stays unchanged.
                    field.set(object, sourceValue);
                }
            } catch (Exception e) {
                //ignore
            }

        }

    }

    /**
     * 用给定的JSONObject填充Object的一个Field
     *
     * @param objectValue
     * @param fieldSetting
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    private static void fillObjectToField(JSONObject objectValue, Object object, Field fieldSetting)
            throws IllegalAccessException, InstantiationException {
        if (objectValue == null) {
            return;
        }

        Class<?> staticClass = fieldSetting.getType();
        // Needs an accessible no-arg constructor on the field's declared type; an interface or
        // abstract type throws InstantiationException to the caller.
        Object newObject = staticClass.newInstance();

        fillObject(objectValue, newObject);
        fieldSetting.set(object, newObject);
    }

    /**
     * 用给定的JSONObject填充Object的一个Field
     *
     * @param objectValue
     * @param fieldName
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws NoSuchFieldException
     */
    public static void fillObjectToField(JSONObject objectValue, Object object, String fieldName)
            throws NoSuchFieldException, InstantiationException, IllegalAccessException {
        Field fieldSetting = object.getClass().getField(fieldName);
        fillObjectToField(objectValue, object, fieldSetting);
    }

    private static void fillArrayToField(JSONArray arrayValue, Object object, Field fieldSetting)
            throws IllegalAccessException, InstantiationException, JSONException, NoSuchMethodException,
            InvocationTargetException {
        if (arrayValue == null) {
            return;
        }
        int size = arrayValue.length();
        // An empty array returns early, so the field keeps its old value instead of becoming
        // empty.
        if (size == 0) {
            return;
        }
        Class<?> staticClass = fieldSetting.getType();//获取其类型
        if (staticClass.isArray()) {  // 如果是数组
            final Class<?> arrayClass = staticClass.getComponentType();
            Object arrayObject = Array.newInstance(arrayClass, size);
            for (int i = 0; i < size; i++) {
                // Each element must be a JSON object; a scalar element makes getJSONObject throw,
                // and the field is left unset.
                Object member = arrayClass.newInstance();
                fillObject(arrayValue.getJSONObject(i), member);
                Array.set(arrayObject, i, member);
            }
            fieldSetting.set(object, arrayObject);
        } else if (staticClass.isAssignableFrom(List.class) || List.class.isAssignableFrom(staticClass)) {  // 如果是列表
            // The element class comes from the generic declaration, e.g. Foo for List<Foo>. A raw
            // List, or an element type that is itself generic or a wildcard, returns without
            // filling.
            Type type = fieldSetting.getGenericType();
            if (!(type instanceof ParameterizedType)) {
                return;
            }
            ParameterizedType pt = (ParameterizedType) type;
            Type actualType = pt.getActualTypeArguments()[0];
            if (!(actualType instanceof Class<?>)) {
                return;
            }
            Class<?> actualClass = (Class<?>) actualType;

            List<Object> list;
            try {
                // A concrete type such as ArrayList is instantiated directly; an interface like
                // List throws InstantiationException and falls back to ArrayList.
                list = (List<Object>) staticClass.newInstance();
            } catch (InstantiationException e) {
                list = (List<Object>) ArrayList.class.newInstance();
            }
            for (int i = 0; i < size; i++) {
                Object member = actualClass.newInstance();
                fillObject(arrayValue.getJSONObject(i), member);
                list.add(member);
            }
            fieldSetting.set(object, list);
        }
    }

    /**
     * @param arrayValue
     * @param object
     * @param fieldName
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     * @throws JSONException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public void fillArrayToField(JSONArray arrayValue, Object object, String fieldName)
            throws NoSuchFieldException, IllegalAccessException, JSONException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // This is an instance method, unlike the other entry points, so calling it needs a
        // JsonUtils object.
        Field fieldSetting = object.getClass().getField(fieldName);
        fillArrayToField(arrayValue, object, fieldSetting);
    }

    public static JSONObject getJSONObject(String jsonStr) {
        JSONObject mJson = null;
        try {
            // Invalid JSON is logged and null is returned, so callers must check for null.
            mJson = new JSONObject(jsonStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJson;
    }

    public static String getValue(JSONObject mJson, String type) {
        try {
            // isNull is true both for a missing key and for an explicit JSON null, and both give
            // an empty string.
            if (!mJson.isNull(type)) {
                String value = mJson.getString(type);
                return value;
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static JSONObject getJSONObject(JSONObject mJson, String value) {
        JSONObject childJson = null;
        try {
            // Missing or null keys give null; a value that is not an object throws JSONException,
            // which is logged and also yields null.
            if (!mJson.isNull(value)) {
                childJson = mJson.getJSONObject(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return childJson;
    }


    public static JSONArray getJSONArray(JSONObject mJson, String value) {
        JSONArray childArray = null;
        try {
            // Same rules as getJSONObject: missing, null or non-array values all yield null.
            if (!mJson.isNull(value)) {
                childArray = mJson.getJSONArray(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return childArray;
    }

    public static String mapToJsonStr(Map<?, ?> map) {
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    public static String arrayToJsonStr(List<?> list){
        JSONArray jsonArray = new JSONArray(list);
        return jsonArray.toString();
    }

}
