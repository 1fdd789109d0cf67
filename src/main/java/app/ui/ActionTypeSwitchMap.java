/*
 * Builds a lookup table from ActionType ordinals to the case numbers 1 to 16, read through the
 * public static array by switches on ActionType. The table is filled once in the static
 * initializer and published only after every entry is written.
 */
package app.ui;

import app.action.ActionType;

public abstract class ActionTypeSwitchMap {

  public static final int[] $SwitchMap$app$action$ActionType;

  static {
    // The array is sized by ActionType's constant count, and indices up to 16 are written, so the
    // enum needs at least 17 constants. Ordinal 5 is never set and keeps 0, which matches none of
    // the numbers 1 to 16.
    int[] mapping = new int[ActionType.values().length];
    // Each entry has its own try block, so a NoSuchFieldError at one entry leaves the rest of the
    // table filled.
    try {
      mapping[0] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[1] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[2] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[3] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[4] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[6] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[7] = 7;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[8] = 8;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[9] = 9;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[10] = 10;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[11] = 11;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[12] = 12;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[13] = 13;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[14] = 14;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[15] = 15;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[16] = 16;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$app$action$ActionType = mapping;
  }
}
