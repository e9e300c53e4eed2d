package com.melletro.videokit;

/**
 * The view mode
 */
public enum ViewMode { LIST, GRID };
