/*
 * Plain holder that Timeline.update fills for each tick.
 */
package com.melletro.gui;

/**
 * One timeline mark: its x in pixels, its time in seconds, and whether it carries a label.
 */
final class Tick
{
    float x = 0.0f;

    int seconds = 0;

    boolean labeled = false;
}
