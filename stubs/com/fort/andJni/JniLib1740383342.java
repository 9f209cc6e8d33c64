package com.fort.andJni;

import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the packer's native bridge. The real native library holds the protected method
 * bodies and cannot be had, so every call here does no work: cV does nothing, cZ answers false,
 * cF 0, and cL the empty value of the type that its calling method returns ("" for a String, an
 * empty list for a collection, an enum's first constant, else null), so the code around runs.
 */
public final class JniLib1740383342 {
    private static final StackWalker WALKER =
            StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private JniLib1740383342() {}

    public static void cV(Object... args) {}

    public static boolean cZ(Object... args) {
        return false;
    }

    public static float cF(Object... args) {
        return 0f;
    }

    public static Object cL(Object... args) {
        Class<?> type = WALKER.walk(frames -> frames.skip(1).findFirst())
                .map(frame -> frame.getMethodType())
                .map(MethodType::returnType)
                .orElse(Object.class);
        if (type == String.class || type == CharSequence.class) return "";
        if (type.isAssignableFrom(ArrayList.class) && Collection.class.isAssignableFrom(type)) {
            return new ArrayList<>();
        }
        if (type.isEnum()) return type.getEnumConstants()[0];
        return null;
    }
}
