/*
 * Declares a final package-private class with no fields or methods of its own.
 */
package com.google.firebase.remoteconfig;

final class O0000o00 {

}
