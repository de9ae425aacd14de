package com.sollelix.ccra.base;

/**
 * Singleton uncaught-exception handler; uncaughtException hands the error on to the handler that
 * was the default before this one.
 */
public class MyGlobalException implements Thread.UncaughtExceptionHandler {

    private MyGlobalException(){}

    private final Thread.UncaughtExceptionHandler defaultHandler=Thread.getDefaultUncaughtExceptionHandler();

    private static final MyGlobalException myCrashHandler=new MyGlobalException();

    public static synchronized MyGlobalException getInstance(){
        return myCrashHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if(defaultHandler!=null) defaultHandler.uncaughtException(t, e);
    }

}
