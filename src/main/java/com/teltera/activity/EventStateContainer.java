/*
 * Keeps one shared record of which views are marked running and when each was marked, so callers
 * can mark a view, ask whether it is still running and clear it; a mark older than MAX_LONG_TIME
 * milliseconds counts as expired.
 */
package com.teltera.activity;

import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class EventStateContainer {

  private static EventStateContainer  container       = new EventStateContainer();
  private final Map<View, Long>       runningStates   = new ConcurrentHashMap<View, Long>();
  public static  long                 MAX_LONG_TIME   = 30000;

  public static EventStateContainer getEventStateContainer() {
    return container;
  }

  public boolean isRunning(View view) {
    Long old =runningStates.get(view);
    if(old != null) {
      long now = System.currentTimeMillis();
      // Example: marked at 1000 and checked at 31001 gives 30001 > 30000, so the entry is removed
      // and false returned; at exactly 30000 ms it still counts as running.
      if(now - old > MAX_LONG_TIME) {
        runningStates.remove(view);
        return  false;
      }else {
        return true;
      }
    }
    return false;
  }

  public void setRunning(View view) {
    runningStates.put(view, System.currentTimeMillis());
  }

  public void end(View view) {
     runningStates.remove(view);
  }
}
