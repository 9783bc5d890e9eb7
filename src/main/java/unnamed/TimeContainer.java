/*
 * Drives one node of a timing graph through the dead, active and waiting states, turning begin and
 * end conditions into intervals and keeping a record of what was played. Begin and end conditions
 * sit in two Vectors, mirrored by two EventQueue2 maps keyed by instance time. getNextInterval
 * reads those maps to pick the next begin and end pair, and computeDursWithEnd with
 * computeIntermediateActiveDur sizes the active and natural durations. scheduleSample queues this
 * node with the builder context at a time, and updateState then starts, repeats or ends intervals
 * and queues the next sample. Each change to currentInterval is pushed to begin and end
 * dependents, whose onInterval handlers rewrite their own instance times. onReset must run before
 * playing, because it creates the LifeCycle that startNewInterval, startFill and stop append to.
 */
package unnamed;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class TimeContainer extends TimeNode {
   /**
    * Static, so setDebug switches logging for every TimeContainer at once; every logWriter line in
    * this class is guarded by it.
    */
   private static boolean debug = false;

   public static void setDebug(boolean enabled) {
      debug = enabled;
   }

   /**
    * Labels for playState by index: 0 dead, 1 active, 2 waiting, matching the switch cases in
    * updateState and stop.
    */
   public static final String[] stateNames = new String[] {
      "dead",
      "active",
      "waiting" };
   /**
    * Labels for fillMode and fillDefault by index. The code tests 1 (no fill is opened), 2 and 4
    * (a later sibling can stop the fill), 3 (recorded as type 2), 5 (the starting default) and 6
    * (take the parent's default).
    */
   public static final String[] endActionNames = new String[] {
      "default",
      "remove",
      "freeze",
      "hold",
      "transition",
      "auto",
      "inherit" };
   /**
    * Labels for restartMode and restartDefault. With 1 a later begin instance can cut the current
    * interval; with 3 no further interval is sought once one has ended; 4 takes the parent's
    * default.
    */
   public static final String[] restartNames = new String[] {
      "default",
      "always",
      "whenNotActive",
      "never",
      "inherit" };
   /**
    * Labels for syncType, read by computeImplicitDur and isSyncContainerEnded. For 4 the child
    * whose level equals syncId decides when this container ends.
    */
   public static final String[] syncNames = new String[] {
      "media",
      "last",
      "all",
      "first",
      "id"};
   /**
    * Labels for durType as getSimpleDur reads it: 0 derives the simple duration, 1 uses durValue,
    * 2 uses the implicit duration.
    */
   public static final String[] durTypeNames = new String[] {
      "unspecified",
      "timeValue",
      "media"};
   public static final String[] implicitDurNames = new String[] {
      "timeValue",
      "media"};
   /**
    * Index 0 holds begin TimeConditions and index 1 end ones; the begin flag of the add, update
    * and remove helpers picks the same index in instanceMaps, so the two arrays must stay paired.
    */
   private Vector instances[] = {
      new Vector(), /* Begin instances. */
      new Vector()  /* End instances. */
   };
   private int durType = 0; /* Default value is unspecified. */
   /**
    * Read only when durType is 1; setDur writes both fields together.
    */
   private TimeValue durValue = new TimeValue();
   private boolean speedSet = false;
   /**
    * With speedSet, computeIntermediateActiveDur compares it with completedIterations and scales
    * the simple duration by the remainder; setSpeed refuses values of zero or below.
    */
   private float speed = 1;
   /**
    * When true, computeIntermediateActiveDur ignores speed and uses an indefinite repeat duration.
    */
   private boolean autoReverse = false;
   private boolean holdSet = false;
   /**
    * Caps the intermediate active duration, but only after setHoldDur has set holdSet.
    */
   private TimeValue holdDur = new TimeValue();
   /**
    * Working restart value read by getNextEnd, getNextInterval, endCurInterval and
    * onIntervalAdded; restartDefault is what mode 0 or 4 falls back to.
    */
   private int restartMode = 1; /* Default value is always. */
   private int restartDefault = 1;
   /**
    * Working fill value used by startFill and stopFillBySibling; fillDefault is what mode 0
    * resolves to.
    */
   private int fillMode = 5; /* Default value is auto. */
   private int fillDefault = 5; /* Default value is auto. */
   private int accumulateType = 0;
   private boolean accumulateSet = false;
   /**
    * Lower bound on the active duration in computeDursWithEnd; starting at zero it has no effect
    * until setAccumulate.
    */
   private TimeValue accumulateDur = new TimeValue(0L);
   private boolean beginSet = false;
   private int beginType = 0;
   /**
    * Upper bound on the natural duration in computeDursWithEnd, and copied into each new record
    * once setBeginOffset has set beginSet.
    */
   private TimeValue beginOffset = new TimeValue("indefinite");
   private int syncType = 0;
   /**
    * Holds the child level used by syncType 4; setSync changes it only together with a switch to
    * that type.
    */
   private Integer syncId = new Integer(-1);
   /**
    * Containers told about every interval change of this node, with this node passed as their
    * syncbase.
    */
   private Vector beginDependents = new Vector(); /* Slaves with begin times
                                                    * syncronized to this. */
   private Vector endDependents = new Vector(); /* Slaves with end times
                                                 * synchronized to this. */
   private EventQueue2[] instanceMaps = new EventQueue2[] {
      new EventQueue2(), /* Map of begin instances. */
      new EventQueue2() }; /* Map of end instances. */
   /**
    * Maps a time to its offset against the root container, filled by getCachedOffset; onReset
    * clears it because the ancestors' intervals that the offset sums over can differ after a
    * reset.
    */
   private HashMap offsetCache = new HashMap();
   /**
    * One LifeCycle per onReset call; its size minus one is the first index of each ElementRef
    * built here.
    */
   private Vector intervals = new Vector();
   /**
    * Latest LifeCycle; null until onReset, so beginSimpleDur, startFill, startNewInterval and stop
    * need onReset to have run first.
    */
   private LifeCycle intervalList = null;
   /**
    * Record of the interval being played, created in startNewInterval and set to null when
    * endNaturalInterval or stopCurInterval closes it.
    */
   private ActiveInterval currentRecord = null;
   private ActiveInterval fillRecord = null;
   /**
    * Tells endFill whether fillRecord is open; it must be set with fillRecord in startFill and
    * cleared with it in endFill.
    */
   private boolean fillOpen = false;
   /**
    * Indexes stateNames; onReset and endCurInterval leave it at 2, startNewInterval sets 1 and
    * stop sets 0.
    */
   private int playState = 0;
   private TimeValue intrinsicDur = new TimeValue(); /* Intrinsic duration. */
   private TimeValue implicitDur = new TimeValue(); /* Implicit duration. */
   /**
    * Cached by getSimpleDur once resolved; startNewInterval replaces it and implicitDur with fresh
    * TimeValues so each interval computes them again.
    */
   private TimeValue simpleDur = new TimeValue(); /* Simple duration. */
   /**
    * Absolute time where the natural duration ends, stored by updateState; reaching it calls
    * endNaturalInterval while the active interval may continue.
    */
   private TimeValue naturalEnd = new TimeValue();
   private TimeInterval currentInterval = null;
   /**
    * Counts finished simple durations in the current interval; accIterationDur is their summed
    * length from the interval start, so the next simple end is start plus accIterationDur plus
    * simpleDur.
    */
   private int completedIterations = 0;
   private TimeValue accIterationDur = new TimeValue(0L);
   /**
    * Set by startNewInterval and cleared by onReset; startFill opens no fill and
    * stopPreviousSiblingFill acts only according to it.
    */
   private boolean started = false;
   /**
    * Time of the last onReset; observed begins of records are raised to it when the interval began
    * earlier.
    */
   private TimeValue resetTime = new TimeValue();
   /**
    * Where recomputeNextWaitingInterval starts its search; onReset sets a value just above
    * Long.MIN_VALUE so every instance counts, and stopCurInterval sets the stop time.
    */
   private TimeValue stopTime = new TimeValue();
   /**
    * Last time passed to scheduleSample; a shortened interval end below it pulls the sample
    * earlier, and stopCurInterval releases the queue slot at it.
    */
   private TimeValue nextSampleTime = new TimeValue(0L);
   /**
    * Set by stopFillBySibling so that the next startFill opens no fill; startFill clears it when
    * it skips.
    */
   private boolean fillPending = false;
   private boolean syncCached = false;
   /**
    * Memo for hasSyncEndDep, valid while syncCached is true; syncCached is set on the first call.
    */
   private boolean anyEndDep = false;
   /**
    * Spec object that setTimingSpec installs when the given fill begins with 6; mergeTimingSpec
    * writes fill and restart values into it.
    */
   private FlexBehavior defaultSpec = new FlexBehavior(
      new int[] { 0 },
      new int[] { 0 });
   private FlexBehavior timingSpec = new FlexBehavior(
      new int[] { 0 },
      new int[] { 0 });

   /**
    * Builds a node with no builder, level -1 and no parent; getCurrentTime and scheduleSample need
    * a TimeGraphBuilder context, so such a node cannot play as is.
    */
   public TimeContainer() {
      this(null, new Integer(-1), null);
   }

   public TimeContainer(TimeGraphBuilder tgb,
                        Integer level,
                        TimeNode parent) {
      super(tgb, level, parent);
   }

   /**
    * Adds one instance time per condition whose syncbase is the given container: type 1 uses the
    * interval start plus offset, type 2 the end plus offset, e.g. start 10 and offset 2 give 12.
    * The time goes into the condition's own set, the map and its current instance. Returns true
    * only if some new time was not yet a key of the map.
    */
   private boolean addInstanceTimes(TimeContainer syncbase,
                                    TimeInterval tint,
                                    boolean begin) {
      // Only the begin side needs a definite start; end conditions are still processed, since type
      // 2 reads the interval end.
      if (begin && !tint.getStart().isDefinite()) {
         return(false);
      }
      
      boolean added = false;
      Vector list = (begin ? instances[0] : instances[1]);
      EventQueue2 eq = (begin ? instanceMaps[0] : instanceMaps[1]);
      for (Enumeration e = list.elements();
           e.hasMoreElements();
        ) {
         TimeCondition ti = (TimeCondition)(e.nextElement());
         TimeContainer master = (TimeContainer)(ti.getSyncbaseElement());
         if (master == syncbase) {
            if (ti.getType() == 1) {
               TimeValue ntv = TimeValue.add(tint.getStart(),
                                             new TimeValue(ti.getOffset()));
               ti.getInstanceTimes().add(ntv);
               // A time already keyed by another condition does not count as added, so callers
               // skip recomputing for it.
               if (!eq.containsKey(ntv)) {
                  added = true;
               }
               eq.addValue(ntv, ti);
               ti.setCurrentInstance(ntv);
            } else if (ti.getType() == 2) {
               TimeValue ntv = TimeValue.add(tint.getEnd(),
                                             new TimeValue(ti.getOffset()));
               ti.getInstanceTimes().add(ntv);
               if (!eq.containsKey(ntv)) {
                  added = true;
               }
               eq.addValue(ntv, ti);
               ti.setCurrentInstance(ntv);
            }
         }
      }
      
      return(added);
   }

   /**
    * Opens a simple duration inside the current interval: pushes a placeholder length, builds an
    * ElementRef for it, queues the next sample and resets every child against it. Needs
    * currentRecord, currentInterval and intervalList to be set.
    */
   public void beginSimpleDur() {
      if (debug) {
         logWriter.println(getLevel() + " beginning a new simple dur");
      }
      // The placeholder is replaced by the measured length in endCurSimpleDur, which removes the
      // last element.
      currentRecord.getSimpleDurs().add(new TimeValue("indefinite"));
      // The three indexes name the current LifeCycle, the last record added to it and the
      // placeholder just pushed.
      ElementRef ee = new ElementRef(getLevel(),
                                     new Integer(intervals.size() - 1),
                                     new Integer(intervalList.getIntervalCount() - 1),
                                     new Integer(currentRecord.getSimpleDurCount() - 1));
      currentRecord.getElementIds().add(ee);
      // getSimpleDur fills the simpleDur field read on the next line. The earliest stop wins: now
      // 10 and simple 5 give 15, queued at 12 if the interval ends at 12, else at a natural end of
      // 14, else at 15.
      if (getSimpleDur().isDefinite()) {
         TimeValue tv = TimeValue.add(getCurrentTime(),simpleDur);
         if (tv.isGreaterThan(currentInterval.getEnd())) {
            scheduleSample(currentInterval.getEnd(),
                           "end of current interval");
         } else if (tv.isGreaterThan(naturalEnd)) {
            scheduleSample(naturalEnd,
                           "natural end");
         } else {
            scheduleSample(tv,
                           "end of a simple dur");
         }
      } else if (naturalEnd.isDefinite()) {
         scheduleSample(naturalEnd,
                        "natural end");
      } else if (currentInterval.getEnd().isDefinite()) {
         scheduleSample(currentInterval.getEnd(),
                        "end the current interval");
      } else {
         try {
            if (currentInterval.getEnd().isIndefinite()) {
               // A node with an indefinite end is queued at Long.MAX_VALUE; stopCurInterval
               // releases that same slot.
               scheduleSample(new TimeValue(Long.MAX_VALUE),
                              "indefinite end");
            }
         } catch (Exception e) { }
      }
      currentRecord.setSimpleDur(getSimpleDurValue());
      // Each child builds a fresh LifeCycle tied to ee, so children restart with every simple
      // duration of this container.
      for (Enumeration e = getChildren();
           e.hasMoreElements();
        ) {
         TimeContainer kid = (TimeContainer)(e.nextElement());
         kid.onReset(this,ee);
      }
   }
   
   /**
    * Turns the durations computeDurs measures from t into absolute ends by adding t in place: t 10
    * with durations 30 and 20 gives 40 and 30.
    */
   private TimeValue[] paddedDursAt(TimeValue t) {
      TimeValue[] tv = computeDurs(t);
      tv[0] = TimeValue.add(t,tv[0]);
      tv[1] = TimeValue.add(t,tv[1]);
      return(tv);
   }

   /**
    * Like paddedDursAt but bounded by end: start 10, end 25 and no other limit give 25 for both
    * entries.
    */
   private TimeValue[] paddedDursBetween(TimeValue start,
                                         TimeValue end) {
      TimeValue[] tv = computeDursWithEnd(start,end);
      tv[0] = TimeValue.add(start,tv[0]);
      tv[1] = TimeValue.add(start,tv[1]);
      return(tv);
   }

   /**
    * Moves each condition on this syncbase from its current instance to the newly derived time.
    * With current 12, new start 15 and offset 2 the value 12 leaves the set and the map and 17
    * goes in. Returns true when any instance moved.
    */
   private boolean updateInstanceTimes(TimeContainer syncbase,
                                       TimeInterval interval,
                                       boolean begin) {
      if (begin && !interval.getStart().isDefinite()) {
         return(false);
      }

      boolean changed = false;
      Vector ivector = (begin ? instances[0] : instances[1]);
      EventQueue2 valueMap = (begin ? instanceMaps[0] : instanceMaps[1]); 
      for (Enumeration e = ivector.elements();
           e.hasMoreElements();
        ) {
         TimeCondition ti = (TimeCondition)(e.nextElement());
         TimeContainer master = (TimeContainer)(ti.getSyncbaseElement());
         if (master == syncbase) {
            TimeValue curTV = ti.getCurrentInstance();
            // Conditions without a current instance are left to addInstanceTimes, which gives them
            // one.
            if (curTV != null) {
               if (ti.getType() == 1) {
                  TimeValue ntv = TimeValue.add(interval.getStart(),
                                                new TimeValue(ti.getOffset()));
                  if (!ntv.isEqualTo(curTV)) {
                     changed = true; // Have an effective change.
                     ti.getInstanceTimes().remove(curTV);
                     ti.getInstanceTimes().add(ntv);
                     valueMap.removeValue(curTV,ti);
                     valueMap.addValue(ntv,ti);
                     ti.setCurrentInstance(ntv);
                  }
               } else if (ti.getType() == 2) {
                  TimeValue ntv = TimeValue.add(interval.getEnd(),
                                                new TimeValue(ti.getOffset()));
                  if (!ntv.isEqualTo(curTV)) {
                     changed = true; // Have an effective change.
                     ti.getInstanceTimes().remove(curTV);
                     ti.getInstanceTimes().add(ntv);
                     valueMap.removeValue(curTV,ti);
                     valueMap.addValue(ntv,ti);
                     ti.setCurrentInstance(ntv);
                  }
               }
            }
         }
      }
      return(changed);
   }

   /**
    * Reacts to a syncbase moving its interval. Moved begins matter only while waiting, since an
    * active interval has already begun; moved ends shorten an active interval or recompute a
    * waiting one.
    */
   public void onIntervalChanged(TimeContainer syncbase,
                                 TimeInterval interval) {
      if (debug) {
         logWriter.println(getLevel() + " got change interval notice");
      }
      if ((syncbase == null) || (interval == null)) {
         return;
      }

      boolean bchanged = updateInstanceTimes(syncbase,interval,true);
      boolean echanged = updateInstanceTimes(syncbase,interval,false);
      // While active with a moved begin this test fails, so the end branch below is still checked.
      if (bchanged && (playState == 2)) {
         if (debug) {
            logWriter.println(getLevel() + " begin changed");
         }
         recomputeNextWaitingInterval();
      } else if (echanged) {
         if (debug) {
            logWriter.println(getLevel() + " end changed");
         }
         if (playState == 1) {
            updateEndInterval();
         } else if (playState == 2) {
            recomputeNextWaitingInterval();
         }
      }
   }
   
   public void onChildEnded() {
      if (debug) {
         logWriter.println(getLevel() + " a child has ended");
      }
      // Sampling at the current time makes updateState run again so a sync-dependent end can be
      // seen.
      scheduleSample(getCurrentTime(),"child has ended");
   }

   /**
    * Drops every instance time of event-type conditions from both the condition and the map;
    * startNewInterval calls it so event instances already used cannot begin or end a later
    * interval.
    */
   private void clearSyncInstances(Vector instances,
                                   EventQueue2 eq) {
      for (Enumeration e = instances.elements();
           e.hasMoreElements();
        ) {
         TimeCondition ti = (TimeCondition)(e.nextElement());
         if (ti.isEventType()) {
            for (Iterator i = ti.getInstanceTimes().iterator();
                 i.hasNext();
                 ) {
               TimeValue t = (TimeValue)(i.next());
               eq.removeValue(t,ti);
            }
            ti.setInstanceTimes(new HashSet()); // Clear the list of instances.
            ti.setCurrentInstance((TimeValue)null);
         }
      }
   }

   public TimeValue[] computeDurs(TimeValue begin) {
      // Same as computeDursWithEnd with an indefinite end, so only the node's own duration rules
      // bound it.
      return(computeDursWithEnd(begin,new TimeValue("indefinite"))); // No end.
   }

   /**
    * Returns active and natural durations measured from t; callers add t to get absolute ends.
    */
   public TimeValue[] computeDursWithEnd(TimeValue t,
                                         TimeValue end) { 
      TimeValue activeDur = new TimeValue();
      TimeValue naturalDur = new TimeValue();
      TimeValue act = new TimeValue();
      
      /* Compute the padding. */
      TimeValue pad;
      // With a time-based end condition and none of dur, speed or hold set, the end alone bounds
      // the duration: t 10 and end 25 give 15.
      if (hasSyncEndDep() && !(hasDurType() | isSpeedSet() | isHoldSet())) {
         pad = TimeValue.subtract(end,t);
      } else if (!end.isDefinite()) {
         pad = computeIntermediateActiveDur();
      } else {
         // Otherwise the smaller of the intermediate duration and end minus t: intermediate 20, t
         // 10 and end 25 give 15.
         Vector tvec = new Vector();
         tvec.add(computeIntermediateActiveDur());
         tvec.add(TimeValue.subtract(end,t));
         pad = TimeValue.min(tvec);
      }
      if (debug) {
         logWriter.println(getLevel() + " pad=" + pad);
      }

      // When pad is not resolved both results remain the fresh TimeValues made above.
      if (pad.isResolved()) {
         /* Compute the natural duration. */
         Vector tvec = new Vector();
         tvec.add(beginOffset);
         tvec.add(pad);
         naturalDur = TimeValue.min(tvec);
         // With restart mode 1 and a begin instance sitting exactly at end, the accumulate floor
         // is skipped: natural 30 with accumulate 40 gives 30 here, 40 otherwise.
         if ((restartMode == 1) &&
             instanceMaps[0].containsKey(end)) {
            activeDur = naturalDur;
         } else {
            Vector tvec1 = new Vector();
            tvec1.add(accumulateDur);
            tvec1.add(naturalDur);
            activeDur = TimeValue.max(tvec1);
         }
      }

      if (debug) {
         logWriter.println(getLevel() + " activeDur=" + activeDur + 
                           ", naturalDur=" + naturalDur);
      }
      
      /* Return as a two element array. */
      TimeValue[] result = new TimeValue[2];
      result[0] = activeDur;
      result[1] = naturalDur;
      return(result);
   }

   /**
    * Returns the cached value once resolved. Sync type 0 takes the intrinsic duration; other types
    * resolve only when the children have ended, as the time since the interval start, e.g. start 5
    * and now 18 give 13, or 0 without an interval.
    */
   public TimeValue computeImplicitDur() {
      if (debug) {
         logWriter.println(getLevel() + " computing implicit dur");
      }
      if (implicitDur.isResolved()) {
         return(implicitDur);
      }
      if (syncType == 0) {
         implicitDur = getIntrinsicDur();
         if (debug) {
            logWriter.println(getLevel() + " implicit dur = intrinsic");
         }
      } else if (isSyncContainerEnded()) {
         if (currentInterval != null) {
            implicitDur = TimeValue.subtract(getCurrentTime(),
                                             currentInterval.getStart());
         } else {
            implicitDur = new TimeValue(0L);
         }
         if (debug) {
            logWriter.println(getLevel() + " time container has ended");
         }
      }
      if (debug) {
         logWriter.println(getLevel() + " implicitdur = " + implicitDur);
      }
      return(implicitDur);
   }

   private TimeValue computeIntermediateActiveDur() {
      if (debug) {
         logWriter.println(getLevel() + " computing intermediate active dur");
      }
      /* Compute simple and repeat durations. */
      TimeValue simpleDur = getSimpleDur();
      // The local simpleDur hides the field but holds the same value, as getSimpleDur stores into
      // the field.
      TimeValue repDur = null;
      TimeValue modSimpleDur;
      if (isSpeedSet()) {
         if (isAutoReverse()) {
            repDur = new TimeValue("indefinite");
         } else {
            // Example with speed 2.5, one completed iteration, simple 10 and accumulated 10:
            // repDur is 10 plus 10 times 1.5, 25; with three completed it stays at the accumulated
            // time.
            float r = (new Integer(completedIterations)).floatValue();
            if (speed <= r) {
               repDur = accIterationDur;
            } else {
               TimeValue tv = TimeValue.scale(simpleDur,speed - r);
               repDur = TimeValue.add(accIterationDur,tv);
            }
         }
      } else {
         repDur = new TimeValue("indefinite");
      }
      
      /* Compute holdDur. */
      TimeValue holdDuration;
      if (isHoldSet()) {
         holdDuration = holdDur;
      } else {
         holdDuration = new TimeValue("indefinite");
      }
      
      /* Compute unadjustedActiveDur */
      TimeValue unAct = null;
      TimeValue iad;
      // A zero simple duration forces zero; with neither hold nor speed the simple duration is
      // used; else the smallest of repeat, hold and indefinite, e.g. repeat 25 and hold 18 give
      // 18.
      if (simpleDur.isEqualTo(new TimeValue(0L))) {
         iad = new TimeValue(0L);
      } else if (!isHoldSet() && !isSpeedSet()) {
         iad = simpleDur;
      } else {
         Vector tvec = new Vector();
         tvec.add(repDur);
         tvec.add(holdDuration);
         tvec.add(new TimeValue("indefinite"));
         iad = TimeValue.min(tvec);
      }

      if (debug) {
         logWriter.println(getLevel() + " iad=" + iad);
      }
      
      return(iad);
   }

   public TimeValue getIntrinsicDur() {
      return(intrinsicDur);
   }

   /**
    * Computes simpleDur once per interval and caches it; an unknown durType only logs and leaves
    * the field unchanged.
    */
   public TimeValue getSimpleDur() {
      if (debug) {
         logWriter.println(getLevel() + " computing simple dur");
      }

      if (simpleDur.isResolved()) {
         return(simpleDur);
      }

      if (durType == 0) {
         // A time-based end condition without hold or speed makes the simple duration indefinite,
         // leaving the end to that condition.
         if (hasSyncEndDep() && !isHoldSet() && !isSpeedSet()) {
            simpleDur = new TimeValue("indefinite");
            if (debug) {
               logWriter.println(getLevel() + " simple dur = indefinite");
            }
         } else {
            simpleDur = computeImplicitDur();
            if (debug) {
               logWriter.println(getLevel() + " simple dur = implicit dur =" +
                                 simpleDur);
            }
         }
      } else if (durType == 1) {
         simpleDur = durValue;
         if (debug) {
            logWriter.println(getLevel() + " simple dur = time value = " +
                              simpleDur);
         }
      } else if (durType == 2) {
         simpleDur = computeImplicitDur();
         if (debug) {
            logWriter.println(getLevel() + " simple dur = media (implicit) = " +
                              simpleDur);
         }
      } else {
         if (debug) {
            logWriter.println(getLevel() + " invalid durtype=" + durType);
         }
      }

      return(simpleDur);
   }

   /**
    * Gives time as seen from this node's zero: if this node's zero is 25 relative to syncbase,
    * time 40 becomes 15. Null inputs return a fresh TimeValue.
    */
   public TimeValue getSyncOffset(TimeContainer syncbase,
                                  TimeValue time) {
      if ((syncbase == null) || (time == null)) {
         return(new TimeValue());
      }
      
      TimeValue start = new TimeValue(0L);
      TimeValue offset = getTimeRelativeTo(syncbase,start);
      return(TimeValue.subtract(time,offset));
   }

   /**
    * HashMap lookups rely on TimeValue's equals and hashCode; the cached offset lasts until
    * onReset clears the map.
    */
   public TimeValue getCachedOffset(TimeValue gv) {
      if (!offsetCache.containsKey(gv)) {
         /* Compute the offset to the global time. */
         TimeValue offset = getSyncOffset((TimeContainer)(getRoot()),gv);
         offsetCache.put(gv,offset);
      }
      return((TimeValue)(offsetCache.get(gv)));
   }

   /**
    * Walks from the parent up to syncbase, adding each ancestor's accumulated iterations and
    * current interval start: time 3 with one parent starting at 10 after 20 of iterations gives
    * 33. This node's own interval is not added.
    */
   public TimeValue getTimeRelativeTo(TimeContainer syncbase,
                                      TimeValue time) {
      if ((time == null) || (syncbase == null)) {
         return(new TimeValue());
      }

      TimeValue result = new TimeValue(time);
      if (this == syncbase) { // Exit if at syncbase.
         return(result);
      } else {
         // Walk up all ancestral containers 
         for (TimeContainer p = (TimeContainer)(getParent());
              p != syncbase;
              p = (TimeContainer)(p.getParent())
           ) {
            // Running off the root without meeting syncbase, or meeting an ancestor with no
            // interval, returns a fresh TimeValue instead of a sum.
            if (p == null) { // No common syncbase.
               return(new TimeValue());
            }
            TimeValue temp1 = TimeValue.add(result,
                                            p.getAccIterationDur());
            TimeInterval tint = p.getCurrentInterval();
            if (tint == null) {
               return(new TimeValue());
            }
            TimeValue temp2 = TimeValue.add(temp1,
                                            tint.getStart()); 
            result = temp2;
         }
      }
      
      return(result);
   }

   /**
    * Removes only the current instance of each condition on syncbase; earlier instance times of
    * that condition stay in its set and the map.
    */
   private void removeInstanceTimes(TimeContainer syncbase,
                                    boolean begin) {
      Vector ivector = (begin ? instances[0] : instances[1]);
      EventQueue2 valueMap = (begin ? instanceMaps[0] : instanceMaps[1]); 
      for (Enumeration e = ivector.elements();
           e.hasMoreElements();
        ) {
         TimeCondition ti = (TimeCondition)(e.nextElement());
         TimeContainer master = (TimeContainer)(ti.getSyncbaseElement());
         if (master == syncbase) {
            TimeValue v = ti.getCurrentInstance();
            if (v != null) {
               ti.getInstanceTimes().remove(v);
               valueMap.removeValue(v,ti);
               ti.setCurrentInstance((TimeValue)null);
            }
         }
      }
   }

   public void onIntervalDeleted(TimeContainer syncbase) {
      if (debug) {
         logWriter.println(getLevel() + " got delete interval notice");
      }
      if (syncbase == null) {
         return;
      }
      removeInstanceTimes(syncbase,true);
      removeInstanceTimes(syncbase,false);
   }

   public boolean hasDurType() {
      return(!(durType == 0));
   }

   /**
    * Closes the interval through stopCurInterval, then looks for the next one unless restart is 3.
    * The parent is told last so it samples after this node's state is settled.
    */
   public void endCurInterval() {
      if (debug) {
         logWriter.println(getLevel() + " ending cur interval");
      }
      stopCurInterval();
      
      if (restartMode == 3) {
         currentInterval = null;
         playState = 2;
      } else {
         // A zero-length interval ending now is flagged so getNextInterval does not return the
         // same instant again.
         boolean skipZeroSizeInterval = false;
         if (currentInterval.getLength().isEqualTo(new TimeValue(0L)) &&
             currentInterval.getEnd().isEqualTo(getCurrentTime())) {
            skipZeroSizeInterval = true;
         }
         
         if (debug) {
            logWriter.println(getLevel() + " in endCurInterval, skipZeroSizeInterval=" +
                              skipZeroSizeInterval);
         }

         currentInterval = getNextInterval(getCurrentTime(),
                                           getCurrentTime(),
                                           skipZeroSizeInterval);
         if (currentInterval != null) {
            notifyIntervalAdded();
            // A start equal to now still waits; the sample queued at now lets updateState case 2
            // start it.
            if (currentInterval.getStart().isGreaterOrEqual(getCurrentTime())) {
               playState = 2;
               scheduleSample(currentInterval.getStart(),
                              "start next interval");
            } else {
               startNewInterval();
            }
         } else {
            playState = 2;
         }
      }

      TimeContainer parent = (TimeContainer)(getParent());
      if (parent != null) {
         parent.onChildEnded();
      }
   }

   /**
    * True as soon as any end condition is event type; getNextEnd then accepts an interval with no
    * end instance yet.
    */
   private boolean hasEndedInstance() {
      for (Enumeration e = instances[1].elements();
           e.hasMoreElements();
        ) {
         TimeCondition ti = (TimeCondition)(e.nextElement());
         if (ti.isEventType()) {
            return(true);
         }
      }
      return(false);
   }

   /**
    * Closes the record at naturalEnd while the active interval runs on, e.g. as a fill up to
    * currentInterval's end, where the next sample is queued.
    */
   public void endNaturalInterval() {
      if (debug) {
         logWriter.println(getLevel() + " ending natural interval");
      }
      endCurSimpleDur();
      currentRecord.setEnd(naturalEnd);
      // Observed begin is raised to the reset time: start 3 and reset 8 give 8.
      if (currentInterval.getStart().isLessThan(resetTime)) {
         currentRecord.setObservedBegin(resetTime);
      } else {
         currentRecord.setObservedBegin(currentInterval.getStart());
      }
      currentRecord = null;
      scheduleSample(currentInterval.getEnd(),
                     "end of current interval");
      startFill();
   }

   /**
    * Replaces the placeholder with the measured length: start 10, accumulated 20 and now 37 give
    * 7; accIterationDur then becomes 27.
    */
   public void endCurSimpleDur() {
      if (debug) {
         logWriter.println(getLevel() + " ending cur simple dur");
      }
      TimeValue td = TimeValue.subtract(getCurrentTime(),
                                        accIterationDur);
      TimeValue ac = TimeValue.subtract(td,
                                        currentInterval.getStart());
      currentRecord.getSimpleDurs().removeElementAt(
                                    currentRecord.getSimpleDurs().size() - 1);
      currentRecord.getSimpleDurs().add(ac);
      currentRecord.setSimpleDur(getSimpleDurValue());
      accIterationDur = TimeValue.subtract(getCurrentTime(),
                                           currentInterval.getStart());
      completedIterations += 1;
      for (Enumeration e = getChildren();
           e.hasMoreElements();
        ) {
         TimeContainer kid = (TimeContainer)(e.nextElement());
         // Children get the ElementRef of the simple duration just closed, the one beginSimpleDur
         // passed to their onReset.
         kid.stop((ElementRef)(currentRecord.getElementIds().lastElement()));
      }
   }

   /**
    * True when any end condition is time based; the answer is computed once and then read from
    * anyEndDep.
    */
   public boolean hasSyncEndDep() {
      if (!syncCached) {
         boolean hasEndMarker = false;
         for (Enumeration e = instances[1].elements();
              e.hasMoreElements();
           ) {
            Object o = e.nextElement();
            TimeCondition tc = (TimeCondition)o;
            if (tc.isTimeBasedType()) {
               hasEndMarker = true;
               break;
            }
         }
         if (hasEndMarker) {
            anyEndDep = true;
         } else {
            anyEndDep = false;
         }
         syncCached = true;
      }
      return(anyEndDep);
   }

   /**
    * Joins an interval whose begin is already past. With offset 25 and simple 10, two iterations
    * count as done, accIterationDur is 20, the joined simple duration starts at start plus 20 and
    * the next sample is at start plus 30.
    */
   public void endFromOffset() {
      try {
         TimeValue tv = TimeValue.subtract(getCurrentTime(),
                                           currentInterval.getStart());
         long offset = tv.getValue();
         if (debug) {
            logWriter.println(getLevel() + " offset=" + offset);
         }
         try {
            long sd = getSimpleDur().getValue();
            // Integer division by a zero simple duration throws ArithmeticException, which the
            // catch turns into zero completed iterations.
            completedIterations = (int)(offset / sd);
         } catch (Exception e) {
            completedIterations = 0;
         }
         if (debug) {
            logWriter.println("completed iterations=" + completedIterations);
         }
         TimeValue temp =
            TimeValue.multiply(simpleDur,new TimeValue(completedIterations));
         accIterationDur = temp;
         if (debug) {
            logWriter.println("accIterationDur=" + accIterationDur);
         }
         temp = TimeValue.add(currentInterval.getStart(),accIterationDur);
         currentRecord.setActiveDur(temp);
         currentRecord.getSimpleDurs().add(new TimeValue("indefinite"));
         ElementRef ee = new ElementRef(getLevel(),
                                        new Integer(intervals.size() - 1),
                                        new Integer(intervalList.getIntervalCount() - 1),
                                        new Integer(currentRecord.getSimpleDurCount() - 1));
         currentRecord.getElementIds().add(ee);
         currentRecord.setSimpleDur(getSimpleDurValue());
         if (simpleDur.isDefinite()) {
            temp = TimeValue.add(temp,simpleDur);
            scheduleSample(temp,"end of simple interval");
         } else if (currentInterval.getEnd().isDefinite()) {
            scheduleSample(currentInterval.getEnd(),
                           "end of active interval");
         } else {
            scheduleSample(new TimeValue(Long.MAX_VALUE),
                           "indefinite");
         }
      } catch (Exception e) { }
   }

   /**
    * Called by the parent's startFill on each child, so children open fills together with their
    * container.
    */
   private void startFillFromSync() {
      startFill();
   }

   public int getCompletedIterations() {
      return(completedIterations);
   }

   public TimeValue getAccIterationDur() {
      return(accIterationDur);
   }

   public Vector getBeginInstances() {
      return(instances[0]);
   }

   public EventQueue2 getBeginInstanceMap() {
      return(instanceMaps[0]);
   }
   
   public TimeInterval getCurrentInterval() {
      return(currentInterval);
   }

   public TimeValue getCurrentTime() {
      // All nodes read the clock of the shared TimeGraphBuilder context.
      return(((TimeGraphBuilder)(getContext())).getCurrentTime());
   }

   public TimeValue getDurValue() {
      return(durValue);
   }

   public int getDurType() {
      return(durType);
   }

   public Vector getEndInstances() {
      return(instances[1]);
   }

   public EventQueue2 getEndInstanceMap() {
      return(instanceMaps[1]);
   }

   public Integer getSyncId() {
      return(syncId);
   }

   public int getSyncType() {
      return(syncType);
   }

   public Vector getEndDependents() {
      return(endDependents);
   }

   public int getFillMode() {
      return(fillMode);
   }

   public int getFillFallback() {
      return(fillDefault);
   }

   public FlexBehavior getTimingSpec() {
      return(timingSpec);
   }
   
   public TimeValue getImplicitDur() {
      return(implicitDur);
   }

   public TimeValue getIntrinsicDurValue() {
      return(intrinsicDur);
   }

   public Vector getIntervals() {
      return(intervals);
   }

   public TimeValue getBeginOffset() {
      return(beginOffset);
   }

   public int getBeginType() {
      return(beginType);
   }

   public TimeValue getAccumulateDur() {
      return(accumulateDur);
   }

   public int getAccumulateType() {
      return(accumulateType);
   }

   /**
    * Loops over begin instances from from, pairs each with an end and returns the first pair that
    * still reaches now. A rejected candidate moves from to its end plus one.
    */
   private TimeInterval getNextInterval(TimeValue from,
                                        TimeValue now,
                                        boolean skipZeroSizeInterval) {
      if (debug) {
         logWriter.println(getLevel() + " computing next interval from " + from +
                           " and " + now);
      }
      while (true) {
         TimeValue tempBegin = instanceMaps[0].getStartingAt(from);
         if ((tempBegin == null) || !tempBegin.isDefinite()) {
            return(null);
         }
         TimeValue[] ends = getNextEnd(tempBegin);
         TimeValue endInstance = ends[0];
         // A non-null second entry means a following begin cut the end, and then the natural end
         // is used instead of the active end.
         boolean useNaturalEnd = (ends[1] != null);
         TimeValue tempEnd;
         // Without an end instance or a time-based end condition, the node's own duration rules
         // give the end.
         if ((endInstance == null) && !hasSyncEndDep()) {
            if (debug) {
               logWriter.println(getLevel() +
                                 " no end specified, calculate active end with no end constraints");
            }
            if (useNaturalEnd) {
               tempEnd = paddedDursAt(tempBegin)[1];
            } else {
               tempEnd = paddedDursAt(tempBegin)[0];
            }
            if (skipZeroSizeInterval) {
               if (debug) {
                  logWriter.println(getLevel() + " in getnextactive interval, skipzerointerval=" +
                                    skipZeroSizeInterval);
               }
               if (debug) {
                  logWriter.println(getLevel() + " tempbegin=" + tempBegin +
                                    ", tempend=" + tempEnd);
               }
               if (tempEnd.isEqualTo(tempBegin)) {
                  if (debug) {
                     logWriter.println(getLevel() + " yes it's zero");
                  }
                  // A zero-length candidate begin 10 and end 10 is skipped by searching again from
                  // 11.
                  from = TimeValue.add(tempEnd,new TimeValue(1L));
                  continue;
               }
            }
         } else {
            if (debug) {
               logWriter.println(getLevel() + " calculate active end with end contraints");
            }
            // End conditions exist but none has an instance yet, so no interval can be formed.
            if (endInstance == null) {
               return(null);
            }
            if (useNaturalEnd) {
               tempEnd = paddedDursBetween(tempBegin,endInstance)[1];
            } else {
               tempEnd = paddedDursBetween(tempBegin,endInstance)[0];
            }
            if (skipZeroSizeInterval) {
               if (debug) {
                  logWriter.println(getLevel() + " in getnextactive interval, skipzerointerval=" +
                                    skipZeroSizeInterval);
               }
               if (debug) {
                  logWriter.println(getLevel() + " tempbegin=" + tempBegin +
                                    ", tempend=" + tempEnd);
               }
               if (tempEnd.isEqualTo(tempBegin)) {
                  if (debug) {
                     logWriter.println(getLevel() + " yes it's zero");
                  }
                  // For a zero-length constrained candidate, the next end after it is tried before
                  // moving on to a later begin.
                  TimeValue[] nextEnds = getNextEnd(TimeValue.add(tempEnd,new TimeValue(1L)));
                  TimeValue nextEnd = nextEnds[0];
                  boolean nextUseNaturalEnd = (nextEnds[1] != null);
                  if (debug) {
                     logWriter.println(getLevel() + " next end after zero interval=" + nextEnd);
                  }
                  if (nextEnd == null) {
                     return(null);
                  }
                  if (nextUseNaturalEnd) {
                     tempEnd = paddedDursBetween(tempBegin,nextEnd)[1];
                  } else {
                     tempEnd = paddedDursBetween(tempBegin,nextEnd)[0];
                  }
                  if (tempEnd.isEqualTo(tempBegin)) {
                     if (debug) {
                        logWriter.println(getLevel() + " anther zero interval");
                     }
                     from = TimeValue.add(tempEnd,new TimeValue(1L));
                     continue;
                  }
               }
            }
         }
         if (tempEnd.isGreaterOrEqual(now)) {
            // A candidate that began before now is taken only by a MediaNode. Other nodes skip
            // ahead to a later begin.
            if (tempBegin.isLessThan(now) && !(this instanceof MediaNode)) {
               if (debug) {
                  logWriter.println(getLevel() + " negative offset and not a media element!");
               }
               from = TimeValue.add(tempEnd,new TimeValue(1L));
               continue;
            }
            if (debug) {
               logWriter.println(getLevel() + " got a good interval");
            }
            return(new TimeInterval(tempBegin,tempEnd));
         }
         // The candidate ended before now; with restart 3 no later begin is tried, otherwise, e.g.
         // begin 2, end 5 and now 8, the search continues from 6.
         if (restartMode == 3) {
            if (debug) {
               logWriter.println(getLevel() + " got a bad interval and restart=never");
            }
            return(null);
         }
         from = TimeValue.add(tempEnd,new TimeValue(1L));
      }
   }

   /* Returns the end for an interval beginning at begin; the second
    * element is set when a following begin instance ends it. */
   private TimeValue[] getNextEnd(TimeValue begin) {
      // End is the first end instance that getFirstFrom returns for begin.
      TimeValue end = instanceMaps[1].getFirstFrom(begin);
      TimeValue restartEnd = null;
      // With restart 1 an earlier following begin ends the interval: begin 10, end instance 30 and
      // next begin 20 give 20, also flagged as the restart end.
      if (restartMode == 1) {
         TimeValue nextBegin = instanceMaps[0].getStartingAfter(begin);
         if (end == null) {
            end = nextBegin;
            restartEnd = end;
         } else if ((nextBegin != null) && nextBegin.isLessThan(end)) {
            end = nextBegin;
            restartEnd = end;
         }
      }
      // Without any end, an event-type end condition or an empty end map yields a fresh TimeValue
      // as end, so getNextInterval still builds an interval.
      if ((end == null) && (hasEndedInstance() || instanceMaps[1].isEmpty())) {
         end = new TimeValue();
      }
      TimeValue[] result = new TimeValue[2];
      result[0] = end;
      result[1] = restartEnd;
      return(result);
   }

   public float getSpeed() {
      return(speed);
   }

   public TimeValue getHoldDur() {
      return(holdDur);
   }

   public int getRestartMode() {
      return(restartMode);
   }

   public int getRestartDefault() {
      return(restartDefault);
   }
   
   /**
    * Returns the field without computing it, unlike getSimpleDur.
    */
   public TimeValue getSimpleDurValue() {
      return(simpleDur);
   }

   public int getPlayState() {
      return(playState);
   }

   public Vector getBeginDependents() {
      return(beginDependents);
   }

   /**
    * Ignores time and only tests whether an interval is held.
    */
   public boolean hasCurrentInterval(TimeValue time) { // Already have an interval?
      return(currentInterval != null);
   }

   public boolean isStarted() {
      return(started);
   }

   public boolean isActiveOrDead() {
      // False only for the waiting state.
      return((playState == 1) || (playState == 0));
   }
   
   public boolean isAutoReverse() {
      return(autoReverse);
   }

   /**
    * Reacts to a syncbase gaining an interval by adding instance times. With restart 1 a new begin
    * can cut the active interval; moved ends are handled like in onIntervalChanged.
    */
   public void onIntervalAdded(TimeContainer syncbase,
                               TimeInterval interval) {
      if (debug) {
         logWriter.println(getLevel() + " got new interval notice " + interval);
      }

      if ((syncbase == null) || (interval == null)) {
         return;
      }

      boolean bchanged = addInstanceTimes(syncbase,interval,true);
      boolean echanged = addInstanceTimes(syncbase,interval,false);
      if (bchanged && (playState == 1) &&
          (restartMode == 1)) {
         boolean skipZeroSizeInterval = false;
         if (currentInterval.getLength().isEqualTo(new TimeValue(0L)) &&
             currentInterval.getEnd().isEqualTo(getCurrentTime())) {
            skipZeroSizeInterval = true;
         }
         
         TimeInterval nextInterval = getNextInterval(getCurrentTime(),
                                                     getCurrentTime(),
                                                     skipZeroSizeInterval);
         // Example: current interval from 10 to 40 with a sample at 40; a new begin at 25 sets the
         // end to 25 and queues 25.
         if ((nextInterval != null) &&
             nextInterval.getStart().isLessThan(currentInterval.getEnd())) {
            currentInterval.setEnd(nextInterval.getStart());
            notifyIntervalChanged();
            if (currentInterval.getEnd().isLessThan(nextSampleTime)) {
               scheduleSample(currentInterval.getEnd(),
                              "changed interval end time");
            }
         }
      } else if (bchanged && (playState == 2)) {
         recomputeNextWaitingInterval();
      } else if (echanged) {
         if (playState == 1) {
            updateEndInterval();
         } else if (playState == 2) {
            recomputeNextWaitingInterval();
         }
      }
   }

   public void scheduleSample(TimeValue tv,
                              String msg) {
      if (debug) {
         logWriter.println(getLevel() + " next sampling at " + tv + " " + msg);
      }
      // Keeps only the latest request, the time stopCurInterval later releases.
      nextSampleTime = tv;
      ((TimeGraphBuilder)(getContext())).addToQueue(this,tv);
   }

   /**
    * Recomputes the interval from its own start and accepts only a result with the same start and
    * an earlier end not yet past: end 40 may become 30 at now 20, but not 15.
    */
   private void updateEndInterval() {
      if (playState != 1) {
         return;
      }
      boolean skipZeroSizeInterval = false;
      if (currentInterval.getLength().isEqualTo(new TimeValue(0L)) &&
          currentInterval.getEnd().isEqualTo(getCurrentTime())) {
         skipZeroSizeInterval = true;
      }
      
      TimeInterval nextInterval = getNextInterval(currentInterval.getStart(),
                                                  getCurrentTime(),
                                                  skipZeroSizeInterval);
      if ((nextInterval != null) &&
          (nextInterval.getStart().isEqualTo(currentInterval.getStart())) &&
          nextInterval.getEnd().isLessThan(currentInterval.getEnd()) &&
          nextInterval.getEnd().isGreaterOrEqual(getCurrentTime())) {
         currentInterval.setEnd(nextInterval.getEnd());
         notifyIntervalChanged();
         if (currentInterval.getEnd().isLessThan(nextSampleTime)) {
            scheduleSample(currentInterval.getEnd(),
                           "changed interval end time");
         }
      }
   }

   /**
    * Searches from stopTime and takes the result when there is no interval yet or it begins or
    * ends earlier than the one held. Restart 3 stops the search once an interval has started.
    */
   private void recomputeNextWaitingInterval() {
      if (debug) {
         logWriter.println(getLevel() + " recomputing next waiting interval");
      }
      if (!isStarted() || (restartMode != 3)) {
         TimeInterval nextInterval = getNextInterval(stopTime,
                                                     getCurrentTime(),
                                                     false);
         if (debug) {
            logWriter.println(getLevel() + " recomputed interval=" + currentInterval);
         }
         if (nextInterval != null) {
            if (currentInterval == null) {
               currentInterval = nextInterval;
               notifyIntervalAdded();
               scheduleSample(currentInterval.getStart(),
                              "new interval begin");
            } else if (nextInterval.getStart().isLessThan(currentInterval.getStart()) ||
                       nextInterval.getEnd().isLessThan(currentInterval.getEnd())) {
               currentInterval = nextInterval;
               notifyIntervalChanged();
               scheduleSample(currentInterval.getStart(),
                              "changed interval begin");
            }
         }
      }
   }
   
   /**
    * Called by the parent's endFill on each child.
    */
   private void onFillEnded() {
      endFill();
   }

   public void releaseTimeSlot(TimeValue tv) {
  		((TimeGraphBuilder)(getContext())).removeFromQueue(this,tv);
   }

   /**
    * Removes instance times that depend on nodes inside a restarted syncbase, then repeats this
    * down through every child.
    */
   public void onSyncBaseRestart(TimeContainer syncbase) {
      if (syncbase == null) {
         return;
      }
      
      if (debug) {
         logWriter.println(getLevel() + " removing syncbase instance times, restart by " +
                           syncbase.getLevel());
      }

      removeSyncInstances(syncbase,instances[0],instanceMaps[0]);
      removeSyncInstances(syncbase,instances[1],instanceMaps[1]);
      
      for (Enumeration e = getChildren();
           e.hasMoreElements();
        ) {
         TimeContainer kid = (TimeContainer)(e.nextElement());
         kid.onSyncBaseRestart(syncbase);
      }
   }

   private void removeSyncInstances(TimeContainer syncbase,
                                    Vector instances,
                                    EventQueue2 eq) {
      for (Enumeration e = instances.elements();
           e.hasMoreElements();
        ) {
         TimeCondition ti = (TimeCondition)(e.nextElement());
         if (ti.isSyncbaseOrIndefinite()) {
            TimeContainer tc = (TimeContainer)(ti.getSyncbaseElement());
            // Only conditions whose syncbase element and this node both fall under the restarted
            // syncbase, as isAncestorOfBoth reports, are cleared.
            if ((tc != null) &&
                (syncbase.isAncestorOfBoth(this,tc))) {
               for (Iterator i = ti.getInstanceTimes().iterator();
                    i.hasNext();
                 ) {
                  TimeValue tv = (TimeValue)(i.next());
                  eq.removeValue(tv,ti);
                  // Iterator.remove empties the set while looping without a
                  // ConcurrentModificationException.
                  i.remove();
               }
               ti.setCurrentInstance((TimeValue)null);
            }
         }
      }
   }

   public boolean isSpeedSet() {
      return(speedSet);
   }

   public boolean isHoldSet() {
      return(holdSet);
   }

   /**
    * Closes the current simple duration and opens the next; the order matters because
    * beginSimpleDur reads the counts endCurSimpleDur updated.
    */
   public void repeat() {
      if (debug) {
         logWriter.println(getLevel() + " repeating");
      }
      endCurSimpleDur();
      beginSimpleDur();
   }

   /**
    * Starts a new life cycle at now: children first drop dependent instances, own instances are
    * reset, state returns to waiting and the first interval is sought.
    */
   public void onReset(TimeContainer syncbase,
                       ElementRef element) {
      if (debug) {
         logWriter.println(getLevel() + " resetting");
      }

      /* Create an interval to represent the interval between reset events. */
      intervalList = new LifeCycle(getCurrentTime(),
                                   new TimeValue("indefinite"));
      intervalList.setContainer(this);
      intervalList.setElement(element);
      intervals.add(intervalList);
      offsetCache.clear();
      // With no syncbase given, this node acts as syncbase for its children and its own
      // conditions.
      if (syncbase == null) {
         syncbase = this;
      }
      
      for (Enumeration e = getChildren();
           e.hasMoreElements();
        ) {
         TimeContainer kid = (TimeContainer)(e.nextElement());
         kid.onSyncBaseRestart(syncbase);
      }
      
      resetSyncInstances(syncbase,instances[0],instanceMaps[0]);
      resetSyncInstances(syncbase,instances[1],instanceMaps[1]);
      currentInterval = null;
      started = false;
      // Searching from just above Long.MIN_VALUE lets every begin instance be a candidate.
      stopTime = new TimeValue(-9223372036854775807L);
      resetTime = getCurrentTime();

      fillOpen = false;
      fillPending = false;
      
      playState = 2;
      currentInterval = getNextInterval(stopTime,getCurrentTime(),false);
      if (currentInterval != null) {
         notifyIntervalAdded();
         if (currentInterval.getStart().isGreaterOrEqual(getCurrentTime())) {
            playState = 2;
            scheduleSample(currentInterval.getStart(),
                           "start first interval " + currentInterval);
         } else {
            // A first interval beginning before now starts at once; startNewInterval then joins it
            // through endFromOffset.
            startNewInterval();
         }
      }
   }

   /**
    * Brings conditions up to the reset: inactive sync conditions keep their instances, active ones
    * restart from now, wallclock conditions get an indefinite instance.
    */
   private void resetSyncInstances(TimeContainer syncbase,
                                   Vector instances,
                                   EventQueue2 eq) {
      for (Enumeration e = instances.elements();
           e.hasMoreElements();
        ) {
         TimeCondition ti = (TimeCondition)(e.nextElement());
         if (ti.isSyncbaseOrIndefinite()) {
            TimeContainer tc = (TimeContainer)(ti.getSyncbaseElement());
            if (tc == null) {
               continue;
            }
            // For inactive conditions each instance time only has its root offset computed, which
            // fills offsetCache.
            if (!ti.isActive()) {
               for (Iterator i = ti.getInstanceTimes().iterator();
                    i.hasNext();
                 ) {
                  TimeValue tv = (TimeValue)(i.next());
                  TimeValue timeValue = getCachedOffset(tv);
               }
            } else {
               /* Clear past instances from syncbase. */
               for (Iterator i = ti.getInstanceTimes().iterator();
                    i.hasNext();
                 ) {
                  // An active condition gets one instance at now plus offset: now 50 and offset 3
                  // give 53.
                  TimeValue tv = (TimeValue)(i.next());
                  eq.removeValue(tv,ti);
               }
               ti.setInstanceTimes(new HashSet());
               /* Add current time instance. */
               TimeValue tv = TimeValue.add(getCurrentTime(),
                                            new TimeValue(ti.getOffset()));
               ti.getInstanceTimes().add(tv);
               eq.addValue(tv,ti);
               ti.setCurrentInstance(tv);
            }
         } else if (ti.isWallclock()) {
            ti.getInstanceTimes().add(new TimeValue("indefinite"));
            eq.addValue(new TimeValue("indefinite"),ti);
         }
      }
   }

   /**
    * Runs one sampling step according to playState; every branch either changes state or queues
    * the next sample.
    */
   public void updateState() {
      switch (playState) {
         case 0: {
            break; // Remain dead.
         }
         case 1: {
            // Recomputes the ends against the current end; a changed active end is stored and sent
            // to dependents before any test below.
            TimeValue[] tv = paddedDursBetween(currentInterval.getStart(),
                                               currentInterval.getEnd());
            if (!tv[0].isEqualTo(currentInterval.getEnd())) {
               currentInterval.setEnd(tv[0]);
               notifyIntervalChanged();
            }
            naturalEnd = tv[1];
            if (debug) {
               logWriter.println(getLevel() + " natural end=" + naturalEnd);
            }
            if (currentInterval.getEnd().isDefinite()) {
               if (getCurrentTime().isGreaterOrEqual(currentInterval.getEnd())) {
                  endCurInterval();
               } else if (getCurrentTime().isEqualTo(naturalEnd)) {
                  endNaturalInterval();
               } else {
                  /* Compute next mile stone. */
                  TimeValue temp = TimeValue.add(accIterationDur,simpleDur);
                  TimeValue mile = TimeValue.add(currentInterval.getStart(),temp);
                  if (debug) {
                     logWriter.println(getLevel() + " temp next mile stone=" + mile);
                  }
                  if (mile.isGreaterThan(currentInterval.getEnd())) {
                     mile = currentInterval.getEnd();
                  }
                  if (debug) {
                     logWriter.println(getLevel() + " final next mile stone=" + mile);
                  }
                  if (mile.isDefinite()) {
                     // Reaching the milestone ends the interval, ends the natural part or repeats,
                     // in that order of checks.
                     if (mile.isEqualTo(getCurrentTime())) {
                        if (mile.isEqualTo(currentInterval.getEnd())) {
                           endCurInterval();
                        } else if (mile.isEqualTo(naturalEnd)) {
                           endNaturalInterval();
                        } else {
                           repeat();
                        }
                     } else if (mile.isGreaterThan(getCurrentTime())) {
                        scheduleSample(mile,
                                       "next simple end");
                     } else {
                        if (debug) {
                           logWriter.println(getLevel() + " fullfilling min time");
                        }
                        scheduleSample(currentInterval.getEnd(),
                                       "end of current interval");
                     }
                  }
               }
            } else { // Active end not definite.
               if (debug) {
                  logWriter.println(getLevel() + " active end is not definite.");
               }
               TimeValue temp = TimeValue.add(accIterationDur,simpleDur);
               TimeValue mile = TimeValue.add(currentInterval.getStart(),temp);
               // With an indefinite active end only repeats happen; an unresolved milestone queues
               // the node at Long.MAX_VALUE.
               if (mile.isDefinite()) {
                  if (mile.isEqualTo(getCurrentTime())) {
                     repeat();
                  } else if (mile.isGreaterThan(getCurrentTime())) {
                     scheduleSample(mile,
                                    "next simple end");
                  } else {
                     if (debug) {
                        logWriter.println(getLevel() + " next mile stone cannot be less than now");
                     }
                  }
               } else {
                  try {
                     if (mile.isIndefinite()) {
                        scheduleSample(new TimeValue(Long.MAX_VALUE),
                                       "indefinite end");
                     }
                  } catch (Exception e) { }
               }
            }
            break;
         }
         case 2: {
            // A waiting interval starts when its begin is at or before now, otherwise a sample is
            // queued at its begin.
            if (currentInterval != null) {
               if (currentInterval.getStart().isLessOrEqual(getCurrentTime())) {
                  startNewInterval();
               } else {
                  scheduleSample(currentInterval.getStart(),
                                 "start next interval");
               }
            } else if (debug) {
               logWriter.println(getLevel() + " current interval is null. nothing to do");
            }
            break;
         }
      }
   }
   
   /**
    * Begin and end dependents get the same call; a container listed in both gets it twice.
    */
   public void notifyIntervalChanged() {
      if (debug) {
         logWriter.println(getLevel() + " sending change interval notice " +
                           currentInterval);
      }
      for (Enumeration e = beginDependents.elements();
           e.hasMoreElements();
        ) {
         TimeContainer master = (TimeContainer)(e.nextElement());
         master.onIntervalChanged(this,currentInterval);
      }
      for (Enumeration e = endDependents.elements();
           e.hasMoreElements();
        ) {
         TimeContainer master = (TimeContainer)(e.nextElement());
         master.onIntervalChanged(this,currentInterval);
      }
   }

   /**
    * Dependents drop the current instance they derived from this node.
    */
   public void notifyIntervalDeleted() {
      if (debug) {
         logWriter.println(getLevel() + " sending delete interval notice");
      }
      for (Enumeration e = beginDependents.elements();
           e.hasMoreElements();
        ) {
         TimeContainer master = (TimeContainer)(e.nextElement());
         master.onIntervalDeleted(this);
      }
      for (Enumeration e = endDependents.elements();
           e.hasMoreElements();
        ) {
         TimeContainer master = (TimeContainer)(e.nextElement());
         master.onIntervalDeleted(this);
      }
   }
   
   /**
    * Dependents add instance times derived from the new interval.
    */
   public void notifyIntervalAdded() {
      if (debug) {
         logWriter.println(getLevel() + " sending new interval notice " +
                           currentInterval);
      }
      for (Enumeration e = beginDependents.elements();
           e.hasMoreElements();
        ) {
         TimeContainer master = (TimeContainer)(e.nextElement());
         master.onIntervalAdded(this,currentInterval);
      }
      for (Enumeration e = endDependents.elements();
           e.hasMoreElements();
        ) {
         TimeContainer master = (TimeContainer)(e.nextElement());
         master.onIntervalAdded(this,currentInterval);
      }
   }

   /**
    * Replaces the begin list only; times already in instanceMaps[0] stay.
    */
   public void setBeginInstances(Vector instances) {
      this.instances[0] = instances;
   }

   public void setDur(int type,
                      TimeValue value) {
      durType = type;
      durValue = value;
   }
   
   public void setEndInstances(Vector instances) {
      this.instances[1] = instances;
   }

   public void setDurType(int durType) {
      this.durType = durType;
   }

   /**
    * The same type given again changes nothing, including the id.
    */
   public void setSync(int type,
                       Integer id) {
      if (type != syncType) {
         syncType = type;
         if (type == 4) {
            syncId = id;
         }
      }
   }

   public void setEndDependents(Vector dependents) {
      this.endDependents = dependents;
   }

   /**
    * Nonzero modes are stored; with 0 fillMode keeps its value.
    */
   public void setFillMode(int mode) {
      if (mode == 0) {
         mode = fillDefault;
      } else {
         fillMode = mode;
      }
   }

   /**
    * Only mode 6 changes fillDefault, to the parent's default or 5 at the root; a fillMode of 0 is
    * then resolved to it.
    */
   public void setFillDefault(int mode) {
      if (mode == 6) {
         if (getParent() != null) {
            TimeContainer tp = (TimeContainer)(getParent());
            fillDefault = tp.getFillFallback();
         } else {
            fillDefault = 5;
         }
      }
      if (fillMode == 0) {
         fillMode = fillDefault;
      }
   }

   /**
    * Installs the shared defaultSpec object, so later mergeTimingSpec changes show through
    * timingSpec.
    */
   public void setTimingSpec(FlexBehavior fb) {
      if (fb.getFill()[0] == 6) {
         timingSpec = defaultSpec;
      } else {
         timingSpec = fb;
      }
   }

   /**
    * A first value of 5 copies the parent's timing spec value, or changes nothing at the root; any
    * other value is taken from fb.
    */
   public void mergeTimingSpec(FlexBehavior fb) {
      if (fb.getFill()[0] == 5) {
         if (getParent() != null) {
            TimeContainer tp = (TimeContainer)(getParent());
            defaultSpec.setFill(tp.getTimingSpec().getFill());
         }
      } else {
         defaultSpec.setFill(fb.getFill());
      }
      if (fb.getRestart()[0] == 5) {
         if (getParent() != null) {
            TimeContainer tp = (TimeContainer)(getParent());
            defaultSpec.setRestart(tp.getTimingSpec().getRestart());
         }
      } else {
         defaultSpec.setRestart(fb.getRestart());
      }
   }

   public void setImplicitDur(TimeValue implicitDur) {
      this.implicitDur = implicitDur;
   }

   public void setIntrinsicDur(TimeValue dur) {
      intrinsicDur = dur;
   }

   public void setBeginOffset(int offsetType,
                              TimeValue offset) {
      beginType = offsetType;
      beginOffset = offset;
      beginSet = true;
   }

   public void setAccumulate(int type,
                             TimeValue dur) {
      accumulateType = type;
      accumulateDur = dur;
      accumulateSet = true;
   }

   /**
    * Setting a speed turns autoReverse off; setAutoReverse marks speedSet but leaves speed as it
    * was.
    */
   public void setSpeed(float speed) {
      if (speed > 0) {
         this.speed = speed;
         speedSet = true;
         autoReverse = false;
      }
   }

   public void setAutoReverse() {
      autoReverse = true;
      speedSet = true;
   }

   public void setHoldDur(TimeValue holdDur) {
      this.holdDur = holdDur;
      holdSet = true;
   }

   public void setRestartDefault(int mode) {
      if (mode == 0) {
         mode = restartDefault;
      }
      restartDefault = mode;
      // a later restart attribute overrides the default in setRestartMode
      restartMode = mode;
   }

   /**
    * Mode 4 first pulls the parent's default, or 1 at the root; modes 0 and 4 then use
    * restartDefault.
    */
   public void setRestartMode(int mode) {
      if (mode == 4) {
         if (getParent() != null) {
            TimeContainer tp = (TimeContainer)(getParent());
            restartDefault = tp.getRestartDefault();
         } else {
            restartDefault = 1;
         }
      }
      if ((mode == 0) || (mode == 4)) {
         restartMode = restartDefault;
      } else {
         restartMode = mode;
      }
   }

   public void setDependents(Vector dependents) {
      beginDependents = dependents;
   }

   /**
    * Closes any open fill, then opens a new one from now unless the mode is 1, the node never
    * started or a sibling set fillPending.
    */
   private void startFill() {
      if (debug) {
         logWriter.println(getLevel() + " starting fill at " + getCurrentTime());
      }
      /* Close previous fill interval. */
      endFill();
      if ((fillMode == 1) || !isStarted() || fillPending) {
         if (fillPending) {
            fillPending = false;
         }
         return;
      }
      fillRecord = new ActiveInterval(getCurrentTime(),
                                      new TimeValue("indefinite"));
      // Mode 3 is recorded as type 2.
      if (fillMode == 3) {
         fillRecord.setType(2);
      } else {
         fillRecord.setType(fillMode);
      }
      intervalList.addInterval(fillRecord);
      fillOpen = true;
      for (Enumeration e = getChildren();
           e.hasMoreElements();) {
         TimeContainer kid = (TimeContainer)(e.nextElement());
         kid.startFillFromSync();
      }
   }

   /**
    * Order matters: the previous sibling's fill and this node's fill close before the new record
    * is added, and the cached durations are cleared before beginSimpleDur or endFromOffset compute
    * them again.
    */
   public void startNewInterval() {
      if (debug) {
         logWriter.println(getLevel() + " starting a new interval");
      }
      stopPreviousSiblingFill();
      endFill(); /* Close previous fill interval. */
      currentRecord = new ActiveInterval(currentInterval.getStart(),
                                         new TimeValue("indefinite"));
      if (currentInterval.getStart().isLessThan(resetTime)) {
         currentRecord.setObservedBegin(resetTime);
      } else {
         currentRecord.setObservedBegin(currentInterval.getStart());
      }
      currentRecord.setIntrinsicDur(intrinsicDur);
      if (accumulateSet) {
         currentRecord.setAccumulateDur(accumulateDur);
      }
      if (beginSet) {
         currentRecord.setBeginTime(beginOffset);
      }
      currentRecord.setSpec(getTimingSpec());
      Vector tl = getBeginInstances();
      // The begin offset is recorded only when exactly one begin condition exists.
      if (tl.size() == 1) {
         TimeCondition ti = (TimeCondition)(tl.elementAt(0));
         currentRecord.setOffset(new TimeValue(ti.getOffset()));
      }
      intervalList.addInterval(currentRecord);
      // Instance times of event conditions are dropped once the interval begins.
      clearSyncInstances(instances[0],instanceMaps[0]);
      clearSyncInstances(instances[1],instanceMaps[1]);
      simpleDur = new TimeValue();
      implicitDur = new TimeValue();
      accIterationDur = new TimeValue(0L);
      completedIterations = 0;
      playState = 1;
      started = true;
      // A begin at now opens the first simple duration; a past begin is joined partway through.
      if (currentInterval.getStart().isEqualTo(getCurrentTime())) {
         beginSimpleDur();
      } else {
         endFromOffset();
      }
   }

   public void stopSimple() {
      stop(null);
   }
   
   /**
    * Active intervals end at now and dependents learn the new end; a waiting interval is reported
    * deleted. The life cycle then closes at now, tagged with elementId, which is null from
    * stopSimple.
    */
   public void stop(ElementRef elementId) {
      if (debug) {
         logWriter.println(getLevel() + " stopping");
      }
      switch (playState) {
         case 0: {
            break;
         }
         case 1: {
            currentInterval.setEnd(getCurrentTime());
            notifyIntervalChanged();
            stopCurInterval();
            break;
         }
         case 2: {
            if (currentInterval != null)
               notifyIntervalDeleted();
            break;
         }
      }
      playState = 0;
      intervalList.endAt(getCurrentTime());
      intervalList.setElement(elementId);
      // The fill stopCurInterval opened at now closes at the same time; if its duration reads zero
      // endFill removes it.
      endFill();
   }

   /**
    * Closes the record when now has not passed naturalEnd; past it, endNaturalInterval closed the
    * record when now reached naturalEnd. Then frees the queue slots and opens a fill.
    */
   public void stopCurInterval() {
      if (debug) {
         logWriter.println(getLevel() + " stopping cur interval");
      }
      if (debug) {
         logWriter.println(getLevel() + " begin=" + currentInterval.getStart() +
                           ", " + "natural end=" + naturalEnd + ", " +
                           "current time=" + getCurrentTime());
      }
      if (getCurrentTime().isLessOrEqual(naturalEnd)) {
         endCurSimpleDur();
         currentRecord.setEnd(currentInterval.getEnd());
         if (currentInterval.getStart().isLessThan(resetTime)) {
            currentRecord.setObservedBegin(resetTime);
         } else {
            currentRecord.setObservedBegin(currentInterval.getStart());
         }
         currentRecord = null;
      }
      stopTime = getCurrentTime();

      // These calls take this node out of the builder queue at its pending sample and at an
      // indefinite time.
      releaseTimeSlot(nextSampleTime);
      releaseTimeSlot(new TimeValue(Long.MAX_VALUE));

      startFill();
   }

   /**
    * Removes a zero-length fill by taking the last record of intervalList, so the fill must be the
    * record added last.
    */
   private void endFill() {
      if (fillOpen) {
         fillRecord.setEnd(getCurrentTime());
         if (fillRecord.getDurValue().isEqualTo(new TimeValue(0L))) {
            intervalList.removeInterval(intervalList.getIntervalCount() - 1);
         }
         fillRecord = null;
         fillOpen = false;
         for (Enumeration e = getChildren();
              e.hasMoreElements();) {
            TimeContainer kid = (TimeContainer)(e.nextElement());
            kid.onFillEnded();
         }
      }
   }

   private void stopFillBySibling() {
      if (debug) {
         logWriter.println(getLevel() + " stopping fill by next sibling at time=" +
                           getCurrentTime());
      }
      // Only modes 2 and 4 can be stopped by a sibling; fillPending also blocks the fill that
      // stopCurInterval would open later.
      if ((fillMode == 2) || (fillMode == 4)) {
         if (fillOpen) {
            endFill();
         }
         fillPending = true;
      }
   }

   /**
    * Before its first start in a SequentialContainer, a node stops the fill of the sibling before
    * it.
    */
   private void stopPreviousSiblingFill() {
      if (!isStarted()) {
         TimeNode tp = (TimeContainer)(getParent());
         if ((tp != null) && (tp instanceof SequentialContainer)) {
            TimeContainer tc = (TimeContainer)(tp.getPreviousSibling(this));
            if (tc != null) {
               tc.stopFillBySibling();
            }
         }
      }
   }

   public boolean isSyncContainerEnded() {
      boolean result;
      // Types 3 and 4 end only when a child says so; types 0, 1 and 2 end unless a child blocks
      // it.
      if ((syncType == 3) || (syncType == 4)) {
         result = false;
      } else {
         result = true;
      }
      
      for (Enumeration e = getChildren();
           e.hasMoreElements();
        ) {
         TimeContainer kid = (TimeContainer)(e.nextElement());
         
         switch (syncType) {
            case 0: {
               break; // Do nothing.
            }
            case 1: {
               // Type 1 waits while any child is active, dead or holds an interval.
               if (kid.isActiveOrDead() || kid.hasCurrentInterval(getCurrentTime())) {
                  return(false);
               }
               break;
            }
            // Type 2 passes a child only if it is waiting, has started and holds no interval; any
            // other child keeps the container running.
            case 2: {
               /* Not finished until all children are inactive
                * if children have already started. */
               if (!kid.isActiveOrDead() && kid.isStarted() &&
                   !kid.hasCurrentInterval(getCurrentTime())) {
                  break;
               }
               return(false);
            }
            case 3: {
               /* Finished when a started child is waiting. */
               if (kid.isStarted() && !kid.isActiveOrDead()) {
                  // Type 3 ends at the first child that started and is now waiting.
                  return(true);
               }
               break;
            }
            case 4: {
               if (syncId.equals(kid.getLevel())) {
                  // Type 4 returns the state of the child whose level equals syncId: ended when it
                  // started and is waiting.
                  return(kid.isStarted() & !kid.isActiveOrDead());
               }
               break;
            }
         }
      }

      return(result);
   }
}
