package com.melletro.videokit;

/**
 * State of the video list kept across its instances (VideoThumbnailList.listState); it holds
 * nothing yet.
 */
public final class ListState {
}
