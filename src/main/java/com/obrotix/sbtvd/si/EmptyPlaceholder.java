/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obrotix.sbtvd.si;

class EmptyPlaceholder {}
