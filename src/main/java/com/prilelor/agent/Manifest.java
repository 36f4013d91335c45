/*
 * Declares an empty nested permission class with no constants.
 */
package com.prilelor.agent;

public final class Manifest {
  public static final class permission {
  }
}
