/*
 * Receives the outcome of a t.b request. On success (ˎ) it merges the returned entries into the
 * shared attribution map, saves that map and passes it to AppsFlyerLib.access$6700. On failure (ॱ)
 * it saves the map and forwards the error to AppsFlyerLib.ˋॱ, and does nothing when that listener
 * is unset.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$4 implements t.b {
   private AppsFlyerLib lib;
   private Map attributionMap;
   private WeakReference contextRef;

   AppsFlyerLib$4(AppsFlyerLib lib, Map attributionMap, WeakReference contextRef) {
      this.lib = lib;
      this.attributionMap = attributionMap;
      this.contextRef = contextRef;
   }

   @Override
   public final void ˎ(Map<String, String> map) {
      Iterator it = map.keySet().iterator();

      while(it.hasNext()) {
         String curr = (String)it.next();
         // A key already in the map takes the incoming value.
         this.attributionMap.put(curr, map.get(curr));
      }

      this.saveDeeplinkAttribution(this.attributionMap);
      AppsFlyerLib.access$6700(this.attributionMap);
   }

   @Override
   public final void ॱ(String error) {
      if (AppsFlyerLib.ˋॱ != null) {
         this.saveDeeplinkAttribution(this.attributionMap);
         AppsFlyerLib.ˋॱ.onAttributionFailure(error);
      }

   }

   private void saveDeeplinkAttribution(Map<String, String> map) {
      // The context is held weakly, so once it has been collected nothing is saved.
      if (this.contextRef.get() != null) {
         JSONObject json = new JSONObject(map);
         AppsFlyerLib.ˏ((Context)this.contextRef.get(), "deeplinkAttribution", json.toString());
      }

   }
}
