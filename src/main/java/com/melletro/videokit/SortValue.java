package com.melletro.videokit;

/**
 * The value a SortEntry is sorted with; it holds nothing yet.
 */
public final class SortValue {
}
