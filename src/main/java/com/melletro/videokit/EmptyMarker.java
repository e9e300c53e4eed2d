/*
 * Interface with no members; implementing it only marks a type.
 */
package com.melletro.videokit;

public interface EmptyMarker {
}
