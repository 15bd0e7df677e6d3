package com.elrero.androidcommon.utils;

public final class Intents {

    private Intents() {
    }

    /** An extra or argument name made unique by the class that owns it. */
    public static String appendClass(String name, Class<?> owner) {
        return owner.getName() + "." + name;
    }
}
