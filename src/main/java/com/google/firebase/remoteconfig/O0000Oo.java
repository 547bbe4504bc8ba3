/*
 * Declares an empty public interface with no methods, usable only as a type.
 */
package com.google.firebase.remoteconfig;

public interface O0000Oo {}
