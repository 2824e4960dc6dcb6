/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.teldetro.gamesdk.feature;

class Foo {
}
