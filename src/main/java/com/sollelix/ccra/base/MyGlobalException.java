package com.sollelix.ccra.base;

/**
 * Singleton uncaught-exception handler; uncaughtException currently discards the error.
 */
public class MyGlobalException implements Thread.UncaughtExceptionHandler {

    private MyGlobalException(){}

    private static final MyGlobalException myCrashHandler=new MyGlobalException();

    public static synchronized MyGlobalException getInstance(){
        return myCrashHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
    }

}
