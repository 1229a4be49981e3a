/*
 * Empty final class with no constants and no methods.
 */
package com.evletra.tanz.base;

public final class AppConstants {
}
