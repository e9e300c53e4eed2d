/*
 * Lists three rotations and two mirror flips as five constants.
 */
package com.melletro.codec;

public enum Rotation {
	ROTATE_90CW,
	ROTATE_90CCW,
	ROTATE_180,
	FLIP_HORIZONTAL,
	FLIP_VERTICAL
}
