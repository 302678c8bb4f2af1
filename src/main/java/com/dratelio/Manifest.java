/*
 * Exposes the app's single custom permission name as a compile-time constant for use in code.
 */
package com.dratelio;

public final class Manifest {
public static final class permission {
public static final String JPUSH_MESSAGE = "com.dratelio.permission.JPUSH_MESSAGE";
}
}
