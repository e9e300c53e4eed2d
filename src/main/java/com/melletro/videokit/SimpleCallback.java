package com.melletro.videokit;

/**
 * A callback with no arguments and no result, run through execute().
 */
public interface SimpleCallback 
{

    abstract void execute();
}
