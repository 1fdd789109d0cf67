package app.ui;

import app.camera.CaptureMode;
import app.camera.FlashMode;
import app.camera.WhiteBalanceMode;

/**
 * Holds three static int tables, one per camera enum, each sized to that enum's constant count.
 * The static initializer fills them once with small case numbers at fixed slots.
 */
public abstract class ModeSwitchMaps {
   public static final int[] $SwitchMap$app$camera$WhiteBalanceMode;
   public static final int[] $SwitchMap$app$camera$FlashMode;
   public static final int[] $SwitchMap$app$camera$CaptureMode;

   static {
      // The five writes need WhiteBalanceMode to have at least five constants; with fewer, the
      // store throws ArrayIndexOutOfBoundsException, which the NoSuchFieldError handlers do not
      // catch.
      int[] whiteBalanceMap = new int[WhiteBalanceMode.values().length];
      // Each write has its own handler, so a NoSuchFieldError in one skips only that slot and
      // leaves it 0.
      try {
         WhiteBalanceMode mode = WhiteBalanceMode.Auto;
         whiteBalanceMap[0] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         WhiteBalanceMode mode = WhiteBalanceMode.Auto;
         whiteBalanceMap[1] = 2;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         WhiteBalanceMode mode = WhiteBalanceMode.Auto;
         whiteBalanceMap[2] = 3;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         WhiteBalanceMode mode = WhiteBalanceMode.Auto;
         whiteBalanceMap[3] = 4;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         WhiteBalanceMode mode = WhiteBalanceMode.Auto;
         whiteBalanceMap[4] = 5;
      } catch (NoSuchFieldError ignored) {
      }
      $SwitchMap$app$camera$WhiteBalanceMode = whiteBalanceMap;
      // Flash slots are not filled in index order: slot 0 gets 1, slot 2 gets 2, slot 1 gets 3 and
      // slot 3 gets 4, so a lookup at index 1 yields 3.
      int[] flashMap = new int[FlashMode.values().length];
      try {
         FlashMode mode = FlashMode.Off;
         flashMap[0] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         FlashMode mode = FlashMode.Off;
         flashMap[2] = 2;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         FlashMode mode = FlashMode.Off;
         flashMap[1] = 3;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         FlashMode mode = FlashMode.Off;
         flashMap[3] = 4;
      } catch (NoSuchFieldError ignored) {
      }
      $SwitchMap$app$camera$FlashMode = flashMap;
      // Only slot 0 is set, to 1; every other CaptureMode slot stays 0.
      int[] captureMap = new int[CaptureMode.values().length];
      try {
         CaptureMode mode = CaptureMode.Photo;
         captureMap[0] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      $SwitchMap$app$camera$CaptureMode = captureMap;
   }
}
