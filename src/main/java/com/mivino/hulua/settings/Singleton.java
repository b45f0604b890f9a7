package com.mivino.hulua.settings;

/**
 * Holder-idiom singleton: INSTANCE is created once, when getInstance first touches Holder.
 */
public class Singleton {

    private Singleton() {
    }

    public static Singleton getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static Singleton INSTANCE = new Singleton();
    }
}
