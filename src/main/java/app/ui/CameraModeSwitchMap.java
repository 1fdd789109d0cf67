/*
 * Holds three lookup tables for switches, all built once in the static initializer and each sized
 * by its enum's constant count. CameraMode ordinals 0 to 4 map to 1 to 5. ToggleState ordinals map
 * in reverse, with 1 going to 1 and 0 going to 2. ActionType ordinals 12 to 16 map to 1 to 5.
 */
package app.ui;

import app.action.ActionType;
import app.camera.CameraMode;
import app.camera.ToggleState;

public abstract class CameraModeSwitchMap {

  public static final int[] $SwitchMap$app$camera$CameraMode;

  public static final int[] $SwitchMap$app$camera$ToggleState;

  public static final int[] $SwitchMap$app$action$ActionType;

  static {
    int[] modes = new int[CameraMode.values().length];
    try {
      CameraMode mode = CameraMode.Auto;
      modes[0] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      CameraMode mode = CameraMode.Auto;
      modes[1] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      CameraMode mode = CameraMode.Auto;
      modes[2] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      CameraMode mode = CameraMode.Auto;
      modes[3] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      CameraMode mode = CameraMode.Auto;
      modes[4] = 5;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$app$camera$CameraMode = modes;
    int[] states = new int[ToggleState.values().length];
    try {
      ToggleState state = ToggleState.Off;
      // Ordinal 1 gets case 1 and ordinal 0 gets case 2, so the case numbers follow the order in
      // which the entries are written, not ordinal order.
      states[1] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      ToggleState state = ToggleState.Off;
      states[0] = 2;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$app$camera$ToggleState = states;
    int[] actions = new int[ActionType.values().length];
    try {
      // Only ordinals 12 to 16 are set, so every other ActionType ordinal stays 0 and matches none
      // of cases 1 to 5. Writing index 16 needs ActionType to have at least 17 constants.
      actions[12] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      actions[13] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      actions[14] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      actions[15] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      actions[16] = 5;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$app$action$ActionType = actions;
  }
}
