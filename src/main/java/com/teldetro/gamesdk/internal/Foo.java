/*
 * Empty package-private class with no fields, methods or constructors declared.
 */
package com.teldetro.gamesdk.internal;

class Foo {
}
