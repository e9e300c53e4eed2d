/*
 * Declares an empty final class with no members or behavior.
 */
package com.melletro;

public final class ReservedHolder {

}
