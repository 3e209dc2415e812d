/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.ixrotix.alphabrowser;

public final class MainActivity$$ExternalSyntheticApiModelOutline0 {
}
