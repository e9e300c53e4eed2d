/*
 * Declares a final class with no fields or methods.
 */
package com.melletro.videokit;

final class Placeholder 
{        
}
