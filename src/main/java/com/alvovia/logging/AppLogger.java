/*
 * Provides one process-wide logger that forwards every call to a pluggable Logger delegate and
 * drops messages while no delegate is set. Tagged methods pass the caller's tag through; the
 * untagged overloads use this logger's own tag, falling back to the delegate's tag.
 */
package com.alvovia.logging;

public class AppLogger implements Logger{
    /**
     * Nothing here assigns tag, so getTag returns null and the untagged methods always use
     * delegate.getTag().
     */
    private String tag;
    private Logger delegate;

    private static AppLogger instance;

    private AppLogger(){}

    public static AppLogger getInstance(){
        if(instance==null){
            instance=new AppLogger();
        }
        return instance;
    }

    /**
     * Takes effect on the next log call; passing null turns logging off again.
     */
    public void setDelegate(Logger delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void info(String tag, String message) {
        if(delegate!=null) delegate.info(tag, message);
    }
    @Override
    public void debug(String tag, String message) {
        if(delegate!=null) delegate.debug(tag, message);
    }
    @Override
    public void error(String tag, String message, Throwable throwable) {
        if(delegate!=null) delegate.error(tag, message, throwable);
    }
    @Override
    public void warn(String tag, String message) {
        if(delegate!=null) delegate.warn(tag, message);
    }

    public void info(String message) {
        if(delegate!=null)
            delegate.info(this.tag!=null ? this.tag : delegate.getTag(), message);
    }
    public void debug(String message) {
        if(delegate!=null)
            delegate.debug(this.tag!=null ? this.tag : delegate.getTag(), message);
    }
    public void error(String message, Throwable throwable) {
        if(delegate!=null)
            delegate.error(this.tag!=null ? this.tag : delegate.getTag(), message, throwable);
    }
    public void warn(String message) {
        if(delegate!=null)
            delegate.warn(this.tag!=null ? this.tag : delegate.getTag(), message);
    }

}
