/*
 * Declares an empty final class with no fields or methods.
 */
package com.beldario.appid1469;

public final class EmptyMarker
{
}
