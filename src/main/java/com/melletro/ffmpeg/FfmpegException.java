/*
 * A checked exception that declares no members of its own.
 */
package com.melletro.ffmpeg;

public final class FfmpegException extends Exception
{
}
