/*
 * Converts any object into form fields by reflecting over the declared fields of its class and of
 * every superclass below Object. Static fields and null values are skipped, and the rest become
 * strings through String.valueOf. One lazily created instance is shared by all callers.
 */
package com.elvetix.app.volley.httpUtil;

import com.elvetix.app.volley.httpUtil.interfase.HUCParameInterfase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a bean into form fields: every non-static field, key = field name, null values left out.
 */
public class HCUParame implements HUCParameInterfase {

    private static HCUParame instance;

    public static synchronized HCUParame getInstance() {
        if (instance == null) {
            instance = new HCUParame();
        }
        return instance;
    }

    @Override
    public Map<String, String> getRequestParameter(Object vo) {
        Map<String, String> map = new HashMap<>();
        // When a subclass and a superclass declare the same field name, the superclass is visited
        // later and its non-null value overwrites the entry.
        for (Class<?> c = vo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Lets private fields be read.
                field.setAccessible(true);
                try {
                    Object value = field.get(vo);
                    if (value != null) {
                        map.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
