package com.melletro.ffmpeg;

/**
 * Listener type of a compound file process action
 * @see MultipleFileProcessAction
 *
 */
public interface ProcessListener 
{
}
