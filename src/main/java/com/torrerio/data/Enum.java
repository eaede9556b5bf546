package com.torrerio.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the enumerations: each constant has a public value and the engine's (UGC) value.
 * The constants are the public static fields of the enumeration's class.
 */
public abstract class Enum {
    private int value;
    private int ugcValue;

    /**
     * A constant made this way has value and engine value 0.
     */
    protected Enum() {
    }

    protected Enum(int value, int ugcValue) {
        this.value = value;
        this.ugcValue = ugcValue;
    }

    public final int value() {
        return value;
    }

    /**
     * The constant of enumType whose value is the given one.
     */
    public static Enum parse(Class enumType, int value) {
        // Constants are gathered by reflection on each call. If two share a value, the first field
        // returned wins.
        for (Enum constant : constants(enumType)) {
            if (constant.value == value) {
                return constant;
            }
        }
        // An unknown value is an argument error, never null.
        throw new IllegalArgumentException(enumType.getName() + " has no value " + value);
    }

    /**
     * The engine's number, which may differ from value().
     */
    protected static int internalGetUGCValue(Enum value) {
        return value.ugcValue;
    }

    /**
     * The same scan as parse, but matched on the engine value.
     */
    protected static Enum internalParseUGCValue(Class enumType, int ugcValue) {
        for (Enum constant : constants(enumType)) {
            if (constant.ugcValue == ugcValue) {
                return constant;
            }
        }
        throw new IllegalArgumentException(enumType.getName() + " has no engine value " + ugcValue);
    }

    private static java.util.List<Enum> constants(Class enumType) {
        java.util.List<Enum> constants = new java.util.ArrayList<Enum>();
        // getFields returns only public fields, inherited ones included. A field counts if it is
        // static and its type is enumType or a subtype.
        for (Field field : enumType.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && enumType.isAssignableFrom(field.getType())) {
                try {
                    constants.add((Enum) field.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return constants;
    }
}
