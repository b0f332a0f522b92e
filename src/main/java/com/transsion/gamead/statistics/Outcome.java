/*
 * Immutable result of one operation: a success flag, an optional error message and a payload.
 */
package com.transsion.gamead.statistics;

public class Outcome<T> {
  public final boolean success;
  public final String error;
  public final T value;

  public Outcome(boolean success, String error, T value) {
    this.success = success;
    this.error = error;
    this.value = value;
  }
}
