// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): turns objects into the stored tree
// (maps, String, Long, Double, Boolean) and back, through getters, setters and public fields, honouring PropertyName.
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts objects to the stored tree and back by reflection: toTree walks maps, collections,
 * arrays, and beans' getters and public fields, while fromTree rebuilds the requested type through
 * convert, filling beans by setter or public field.
 */
final class Values {
    private Values() {
    }

    /** The stored form of a value; null for null and for a node that would be empty. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Characters become strings here, whereas Firebase refuses them and asks for Strings.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        Map<String, Object> node = new LinkedHashMap<>();
        if (value instanceof Map) {
            // Keys of any type are turned into strings here, whereas Firebase throws for maps
            // whose keys are not strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) put(node, String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            if (value instanceof Collection) list.addAll((Collection<?>) value);
            else for (int i = 0; i < Array.getLength(value); i++) list.add(Array.get(value, i));
            for (int i = 0; i < list.size(); i++) put(node, String.valueOf(i), list.get(i));
        } else {
            for (Method m : value.getClass().getMethods()) {
                String name = getterProperty(m);
                if (name != null) put(node, name, invoke(m, value));
            }
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) put(node, propertyName(f.getAnnotation(PropertyName.class), f.getName()), read(f, value));
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) node.put(key, tree);
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) return null;
        String n = m.getName();
        String bare = n.startsWith("get") && n.length() > 3 ? n.substring(3)
                : n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class) ? n.substring(2) : null;
        return bare == null ? null : propertyName(m.getAnnotation(PropertyName.class), decapitalize(bare));
    }

    /** The stored data as an instance of the given type. */
    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object tree, Class<T> type) {
        return (T) convert(tree, type);
    }

    private static Object convert(Object tree, Type type) {
        Class<?> raw = rawClass(type);
        if (tree == null) return raw.isPrimitive() ? convert(raw == boolean.class ? Boolean.FALSE : 0L, raw) : null;
        if (raw == Object.class) return tree;
        // A number or boolean read as a String gives its text here, whereas Firebase fails the
        // conversion; the same holds below for a string read as a boolean or a number.
        if (raw == String.class) return tree instanceof Map ? null : tree.toString();
        if (raw == boolean.class || raw == Boolean.class) return tree instanceof Boolean ? tree : Boolean.parseBoolean(tree.toString());
        if (Number.class.isAssignableFrom(box(raw))) {
            Number n = tree instanceof Number ? (Number) tree : Double.valueOf(tree.toString());
            Class<?> b = box(raw);
            if (b == Long.class) return n.longValue();
            if (b == Integer.class) return n.intValue();
            if (b == Double.class) return n.doubleValue();
            if (b == Float.class) return n.floatValue();
            if (b == Short.class) return n.shortValue();
            if (b == Byte.class) return n.byteValue();
            return n;
        }
        if (raw.isEnum()) return enumValue(raw, tree.toString());
        if (!(tree instanceof Map)) return null;
        Map<?, ?> node = (Map<?, ?>) tree;
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : node.entrySet()) map.put((String) e.getKey(), convert(e.getValue(), typeArgument(type, 1)));
            return map;
        }
        if (List.class.isAssignableFrom(raw) || Collection.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            for (Object v : node.values()) list.add(convert(v, typeArgument(type, 0)));
            return list;
        }
        return toBean(node, raw);
    }

    private static Object toBean(Map<?, ?> node, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
        }
        for (Map.Entry<?, ?> e : node.entrySet()) {
            String key = (String) e.getKey();
            Method setter = setterFor(type, key);
            try {
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                } else {
                    Field field = fieldFor(type, key);
                    if (field != null) field.set(bean, convert(e.getValue(), field.getGenericType()));
                }
            } catch (ReflectiveOperationException ex) {
                throw new DatabaseException("Could not set " + key + " on " + type.getName());
            }
        }
        return bean;
    }

    private static Method setterFor(Class<?> type, String key) {
        Method byName = null;
        for (Method m : type.getMethods()) {
            if (m.getParameterCount() != 1 || !m.getName().startsWith("set") || Modifier.isStatic(m.getModifiers())) continue;
            PropertyName annotation = m.getAnnotation(PropertyName.class);
            if (annotation != null) {
                if (annotation.value().equals(key)) return m;
            } else if (decapitalize(m.getName().substring(3)).equals(key)) {
                byName = m;
            }
        }
        return byName;
    }

    private static Field fieldFor(Class<?> type, String key) {
        for (Field f : type.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && propertyName(f.getAnnotation(PropertyName.class), f.getName()).equals(key)) return f;
        }
        return null;
    }

    private static String propertyName(PropertyName annotation, String name) {
        return annotation != null ? annotation.value() : name;
    }

    private static String decapitalize(String name) {
        return name.isEmpty() ? name : Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static Object invoke(Method m, Object target) {
        try {
            return m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not read " + m.getName() + " of " + target.getClass().getName());
        }
    }

    private static Object read(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Could not read " + f.getName() + " of " + target.getClass().getName());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) return args[index];
        }
        return Object.class;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == boolean.class) return Boolean.class;
        return Character.class;
    }
}
