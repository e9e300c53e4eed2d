/*
 * Declares a final package-private class with no fields or methods.
 */
package com.melletro.videokit;

final class EmptyHolder 
{
}
