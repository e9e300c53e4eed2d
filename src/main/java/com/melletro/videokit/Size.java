/*
 * Three size levels, small, medium and large, whose ordinals follow declaration order.
 */
package com.melletro.videokit;

public enum Size {
	SMALL, MEDIUM, LARGE
}
