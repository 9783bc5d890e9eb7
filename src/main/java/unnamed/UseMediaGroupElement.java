/*
 * Turns one use element that points at media into scene update operations, built as DOM elements
 * such as par, Insert, Delete, Conditional and ROUTE, using timing read from the document's time
 * scheduler. activate runs doTimingMapping, which checks every life cycle's timing, reports and
 * detaches the element on the first unsupported shape, and otherwise calls createInsertMapping and
 * then createDeleteMapping for each element key. The insert side builds a nested group tree under
 * the parent's repeat node and stores every DEF node in the element registry;
 * createInsertMediaMapping places a USE of the referenced media inside it, wrapped in conditionals
 * when the begin is an event. The delete side schedules removal of that tree at the key's end
 * time, and createEventDeleteMapping adds event-driven deletes. attach must run first, because
 * every mapping step reads the use element it saves.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The mapper is bound to a single use element; treeUse_ supplies the id generators (gradientId,
 * maskId, patternId and the rest) that let the insert and delete steps name the same nodes for one
 * ElementRef.
 */
public class UseMediaGroupElement extends UseMapperBase
{
   // state
   private static boolean trace_ = false;

   /**
    * Set only by attach; before that call every mapping method that dereferences it would throw
    * NullPointerException.
    */
   private UseElement treeUse_ = null;
   /**
    * Holds the message patterns looked up under keys "c" (no delete-position provider found) and
    * "h" (unsupported timing). It is loaded once when the class initializes, using the default
    * locale, so a missing bundle fails class initialization rather than a single mapping.
    */
   private static ResourceBundle res_ = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

/**
 * Creates the operations that delete the media group for the given key.
 */
public boolean createDeleteMapping(ElementRef elementKey) {
   if (trace_) log(1, 0, "UseMediaGroupElement.createDeleteMapping() - entered");

   Vector v;    // temporary vector
   Vector lifeCycles;
   EventTiming intervalActiveTime;
   TimingGroup lifeCycle;
   TimingSequence interval;
   TimeValue2 localCycleTime;
   String gradientId;           // container gradient id
   Object elementCache;
   // The scheduler is fetched fresh on each call; life cycles and active intervals are read from
   // it, never cached in this object.
   DescriptorTable timeXfornator = getElement().getDocument().getTimeScheduler();
   DeletePositionProvider elementParent = null; // temporary pointer to the parent element
   
   // Each ElementRef addresses one life cycle by element id and index, then one interval and
   // repeat within it; an index outside the vectors makes elementAt throw instead of returning
   // null.
   lifeCycles = timeXfornator.getLifeCycles(elementKey.getElementId());
   lifeCycle = (TimingGroup)lifeCycles.elementAt(elementKey.getLifeCycleIndex());

   v = lifeCycle.getIntervals();
   
   // A life cycle with intervals is treated as timed sequences; an empty interval vector means its
   // timing comes from the element's active interval instead.
   if (v.size() > 0) { // timed sequences
      interval = (TimingSequence)(v.elementAt(elementKey.getIntervalIndex()));
      int itemIndex = elementKey.getRepeatIndex();
      // The last repeat ends at the repeat duration, earlier ones at their own input. Example:
      // with three sub-intervals, repeat index 2 uses getRepeatDurationValue() while index 1 uses
      // inputs[1]; createInsertMapping starts repeat 2 at inputs[1], so one input entry is both
      // the end of one repeat and the start of the next.
      if (((interval.getSubIntervals().size() - 1) == itemIndex)) {
         // last item: use the repeat duration
         localCycleTime = interval.getRepeatDurationValue();
      }
      else {
         localCycleTime = (TimeValue2)interval.getInputs().elementAt(itemIndex);
      }
   }
   else {
      // For event timing the timed delete falls at the resolved maximum, and the event-driven
      // deletes are built first; they are therefore added even when that end has type 9 and the
      // method returns early below.
      intervalActiveTime = timeXfornator.getActiveInterval(getElement().getKey());
      localCycleTime = intervalActiveTime.resolveMaximum();
      // event timing
      createEventDeleteMapping(elementKey);
   }

   // Media is never deleted from the scene.
   if (localCycleTime.getType() == 9) {
      // The early return builds no par and no Delete and also skips the provider lookup, so a
      // missing delete-position provider is not reported for this key.
      if (trace_) log(1, 0, "UseMediaGroupElement.createDeleteMapping() - exiting Media never deleted from scene success=true");
      return true;
   }
   
   // Serves as the element factory for every operation node built below.
   Document context = getElement().getContext();
   XmlElement pe;  // parent element
   // A null or empty id string means the provider is the nearest ancestor implementing
   // DeletePositionProvider; otherwise the id is looked up in the element's id map, and an entry
   // of any other type, or none, leaves elementParent null.
   String regionId = treeUse_.getIdString();
   if ((regionId == null) || (regionId.equals(""))) { // search ancestors
      // Each parent is cast to XmlElement, so a parent of another type would end the walk with
      // ClassCastException rather than a null result.
      for (pe = (XmlElement) getElement().getParent(); pe != null; pe = (XmlElement) pe.getParent()) {
         if (pe instanceof DeletePositionProvider) {
            elementParent = (DeletePositionProvider)pe;
            break;
         }
      }  //for elements
   }  //if
   else {
      elementCache = getElement().getIdMap().get(regionId);
      if (elementCache instanceof DeletePositionProvider) {
         elementParent = (DeletePositionProvider)elementCache;
      }
   }
   
   // Without a provider the group cannot be placed: a level-3 message is logged from pattern "c",
   // the element is detached and false is returned, which makes doTimingMapping stop processing
   // the remaining keys.
   if (elementParent == null){
      // Create a format to generate the error message.
      Format localFormatter = new MessageFormat(res_.getString("c"));
      
      // Create the arguments.
      StringBuffer attrs = new StringBuffer();
      
      // Attach the use values to the string buffer
      attrs.append(getElement().getTag().getNodeName());
      //attach id
      String id = getElement().getId();
      // The single message argument is the tag name, followed by id="..." only when an id exists;
      // for tag use with id a1 it reads use id="a1", and with no id just use.
      if (id != null && !id.equals(""))
      {
         attrs.append(" ").append("id").append("=\"").append(id).append("\"");
      }
      
      // Generate the message and log.
      log(3, 0, localFormatter.format(new Object[] {attrs}), getElement().getTag());

      // Remove the element from the tree.
      getElement().detach();
      if (trace_) log(1, 0, "UseMediaGroupElement.createDeleteMapping() - exiting success=false");
      return false;
   }
   
   // Get the repeat value.
   String repeatValue = elementParent.getKey(lifeCycle.getRepeat());
   
   // The repeat key names the provider node that the insert mapping put the group into, and
   // gradientId yields the same DEF given to the OrderedGroup container in createInsertMapping, so
   // the first Delete below removes exactly that container.
   gradientId = treeUse_.gradientId(elementKey);
   
   // Create the filter queue operations.
   Element filter = context.createElement("par");
   // The par begins at the end time chosen above, so all its operations run together when this
   // key's lifetime ends.
   filter.setAttribute("begin", AttributeFormatter.formatTime(localCycleTime.getOffset()));
   // The par is handed to the use element as a start handler, the same way createInsertMapping
   // registers its insert par.
   treeUse_.addStartHandler((Node)filter);
   
   // Add a delete of the group to the filter.
   Element filterInsert = context.createElement("Delete");
   filterInsert.setAttribute("atNode", gradientId);
   filter.appendChild(filterInsert);
   
   // Media Position Update Operations
   if (elementParent.usesDeletePositions()) {
      // Add an order field delete to the filter queue
      filterInsert = context.createElement("Delete");
      // When the provider tracks delete positions, a second Delete clears this key's entry from
      // the repeat node's order field; it pairs with the order Insert at END that
      // createInsertMapping adds.
      filterInsert.setAttribute("atNode", repeatValue);
      filterInsert.setAttribute("atField","order");
      filter.appendChild(filterInsert);
      
      // The position attribute is set after appendChild; the DOM holds this same Element object,
      // so the attribute still ends up on the appended Delete. The value is the provider's delete
      // position for this key.
      filterInsert.setAttribute("position", (String.valueOf(elementParent.getDeletePosition(elementKey))));
   }  //If uses the delete callback

   if (trace_) log(1, 0, "UseMediaGroupElement.createDeleteMapping() - exiting success=true");
   return true;
}  // end createDeleteMapping method 

/**
 * Utilize the Event Rules to determine the transform of the 
 * end time.
 */
public boolean createEventDeleteMapping(ElementRef elementKey) {
   if (trace_) log(1, 0, "UseMediaGroupElement.createEventDeleteMapping() - entered");

   EventTiming eventKeyTime;
   TimeValue2 localCycleTime;
   TimeValue2 localActiveTime;
   TimeValue2 localEndTime;
   TimeValue2 localEndOffsetTime;
   
   Element delete;
   Element insert1;
   Element intEventKeyConditional;

   String intEventKeyConditionalId;
   String maskId;

   boolean status=true;
   
   Document context = getElement().getContext();
   Hashtable defs = getElement().getRegistry();
   
   DescriptorTable timeXfornator = getElement().getDocument().getTimeScheduler();
   // Timing comes from the element's active interval, not from the key; the key only picks the
   // generated ids.
   eventKeyTime = timeXfornator.getActiveInterval(getElement().getKey());
   
   // do the end events
   localActiveTime = eventKeyTime.getBase();
   // The resolved minimum gives the begin of the masking par; the maximum and the base feed the
   // end-event calls below.
   localCycleTime = eventKeyTime.resolveMinimum();
   localEndTime = eventKeyTime.resolveMaximum();

   // Work is needed only when the interval has an upper bound, or a lower bound whose base has
   // type 1; otherwise nothing is built and true is returned.
   if (!eventKeyTime.hasNoUpperBound() || (!eventKeyTime.hasNoLowerBound() && localActiveTime.getType() == 1)) {   
   
      // The par starts at the resolved begin, so the masking Insert is in place before any end
      // event can fire.
      insert1 = context.createElement("par");
      insert1.setAttribute("begin", AttributeFormatter.formatTime(localCycleTime.getOffset()));
      // This par goes to the element's start handlers alongside the other start-time operations.
      getElement().addStartHandler(insert1);
      
      //create an insert and wrap it in a mask
      Element insert = context.createElement("Insert");
      
      // The Insert targets the mask group by the maskId that createInsertMapping gave it. Storing
      // the Insert under maskId replaces the mask OrderedGroup registered earlier, since
      // Hashtable.put keeps one value per key and doTimingMapping runs the insert mapping before
      // this one.
      maskId = treeUse_.maskId(elementKey);
      insert.setAttribute("atNode", maskId);
      // Store in the registry
      defs.put(maskId, insert);
      
      insert1.appendChild(insert);
      
      // create the conditional to mask activity 
      intEventKeyConditional = context.createElement("Conditional");
      
      // The conditional gets its DEF from uniqueId so the end-event routes built by
      // MedMediaElement can address it through intEventKeyConditionalId.
      intEventKeyConditionalId = treeUse_.uniqueId(elementKey);
      intEventKeyConditional.setAttribute("DEF", intEventKeyConditionalId);
      // Store in the registry
      defs.put(intEventKeyConditionalId, intEventKeyConditional);
      
      insert.appendChild(intEventKeyConditional);
      
      // Insert a delete into the condition buffer
      Node conditionBuffer = intEventKeyConditional.appendChild(context.createElement("buffer"));
      
      delete = context.createElement("Delete");
      delete.setAttribute("atNode", treeUse_.patternId(elementKey));
      conditionBuffer.appendChild(delete);
      
      // For a begin-event lower bound, the third child of the lower bound is added to the base to
      // give the event time handed to MedMediaElement.
      if (!eventKeyTime.hasNoLowerBound() && (localActiveTime.getType() == 1)) {
         TimeValue2 localEvent;
         localEndOffsetTime = (TimeValue2)eventKeyTime.getLowerBound().getChildren().get(2);
         localEvent = localEndOffsetTime.plus(localActiveTime);
         // A false result from the helper is returned straight away, so the upper-bound case is
         // then not built.
         status = MedMediaElement.createEndEventDeleteMapping(getElement(), maskId, localCycleTime, localEndTime, insert,
            intEventKeyConditionalId, localEvent);
         if (!status) {
            if (trace_) log(1, 0, "UseMediaGroupElement.createEventDeleteMapping() - exiting success=" + status);
            return status;
         }
      }
      
      // For the upper bound the third child is passed as it is, without adding the base.
      if (!eventKeyTime.hasNoUpperBound()) {
         TimeValue2 localEvent;
         localEvent = (TimeValue2)eventKeyTime.getUpperBound().getChildren().get(2);
         status = MedMediaElement.createEndEventDeleteMapping(getElement(), maskId, localCycleTime, localEndTime, insert,
            intEventKeyConditionalId, localEvent);
         if (!status) {
            if (trace_) log(1, 0, "UseMediaGroupElement.createEventDeleteMapping() - exiting success=" + status);
            return status;
         }
      }
   }
   else {  // no end events
      if (trace_) log(1, 0, "UseMediaGroupElement.createEventDeleteMapping() - exiting no end events  success=true");
      return true;
   }
   
   if (trace_) log(1, 0, "UseMediaGroupElement.createEventDeleteMapping() - exiting success=true");
   return true; 
}  // end createEventDeleteMapping


/**
 * Creates the operations that insert the media group for the given key.
 */
public boolean createInsertMapping(ElementRef elementKey) {
   if (trace_) log(1, 0, "UseMediaGroupElement.createInsertMapping() - entered");

   Vector v;    // temporary vector
   Vector lifeCycles;
   EventTiming active;
   TimingGroup lifeCycle;
   TimingSequence interval;
   TimeValue2 localCycleTime;
   TimeValue2 pCycleOffset;
   
   // Every DEF node built below is stored in this registry so later Delete, Insert and ROUTE
   // operations can refer to it by id.
   Document context = treeUse_.getContext();
   Hashtable defs = treeUse_.getRegistry();
   
   // Variables
   String pDefault;        // pattern switch id
   String gradientId;      // container gradient id
   String mPathId;
   String symbolId;
   String pContainerId;
   String pAnimationId;
   String maskId;

   DescriptorTable timeXfornator = getElement().getDocument().getTimeScheduler(); 
   lifeCycles = timeXfornator.getLifeCycles(elementKey.getElementId());
   lifeCycle = (TimingGroup)lifeCycles.elementAt(elementKey.getLifeCycleIndex());

   v = lifeCycle.getIntervals();
   
   // For timed sequences the repeat length becomes the cycle time that is passed on to the
   // transition mapper.
   if (v.size() > 0) {   // timed sequences
      interval = (TimingSequence)(v.elementAt(elementKey.getIntervalIndex()));
      localCycleTime = interval.getRepeatLength();
      
      int offset = elementKey.getRepeatIndex();
      // Example: repeat index 0 begins at the interval's end value, while repeat index 3 begins at
      // inputs[2], the same entry createDeleteMapping uses as the end of repeat 2.
      if (offset == 0) {
         // Get the starting time.
         pCycleOffset = interval.getEndValue();
      }
      else {
         // Get the starting time.
         pCycleOffset = (TimeValue2)interval.getInputs().elementAt(offset - 1);
      }
   }
   else {
      // event timing
      active = timeXfornator.getActiveInterval(getElement().getKey());
      // Under event timing the span is the cycle time and the resolved minimum is the begin.
      localCycleTime = active.getSpan();
      pCycleOffset = active.resolveMinimum();
   }
   
   DeletePositionProvider elementParent = null; // temporary pointer to the parent element
   Object elementCache;

   XmlElement pe;  // parent element
   // Same provider search as createDeleteMapping, but started from the use element's own parent
   // and id map.
   String regionId = treeUse_.getIdString();
   if ((regionId == null) || (regionId.equals(""))) { // search ancestors
      for (pe = (XmlElement) treeUse_.getParent(); 
         pe != null; pe = (XmlElement) pe.getParent()) {
         if (pe instanceof DeletePositionProvider) {
            elementParent = (DeletePositionProvider)pe;
            break;
         }
      }  //for elements
   }  //if
   else {
      elementCache = treeUse_.getIdMap().get(regionId);
      if (elementCache instanceof DeletePositionProvider) {
         elementParent = (DeletePositionProvider)elementCache;
      }
   }
   
   // The failure path matches createDeleteMapping: pattern "c" message, detach, false, and no
   // insert operations are built.
   if (elementParent == null){
      // Create a format to generate the error message.
      Format localFormatter = new MessageFormat(res_.getString("c"));
      
      // Create the arguments.
      StringBuffer attrs = new StringBuffer();
      
      // Attach the use values to the string buffer
      attrs.append(getElement().getTag().getNodeName());
      //attach id
      String id = getElement().getId();
      if (id != null && !id.equals(""))
      {
         attrs.append(" ").append("id").append("=\"").append(id).append("\"");
      }
      
      // Generate the message and log.
      log(3, 0, localFormatter.format(new Object[] {attrs}), getElement().getTag());
      
      // Remove the element from the tree.
      getElement().detach();

      return false;
   }
   
   // Get the repeat value.
   String repeatValue = elementParent.getKey(lifeCycle.getRepeat());
   
   // par is created to contain all operations encountered during
   // child traversal.
   Element filter = context.createElement("par");
   // The par is registered before its begin attribute is set; both refer to the same Element, so
   // the handler still sees the attribute.
   treeUse_.addStartHandler((Node)filter);
   filter.setAttribute("begin", AttributeFormatter.formatTime(pCycleOffset.getOffset()));
   
   // Insert into the repeat node.
   Element linsert = context.createElement("Insert");
   // The first operation inserts the new group into the provider's repeat node.
   linsert.setAttribute("atNode", repeatValue);
   filter.appendChild(linsert);
   
   // OrderedGroup Container
   Element container = context.createElement("OrderedGroup");
   // Nesting built from here on: OrderedGroup (gradientId) > children > Switch (patternId) >
   // choice > Transform2D (symbolId) > children > disabled TouchSensor plus, through an optional
   // Anchor, Switch (cursorId) > choice > OrderedGroup (filterId) > children > OrderedGroup
   // (maskId) > children > media. Each id comes from treeUse_ for this key so the delete side can
   // derive the same names.
   gradientId = treeUse_.gradientId(elementKey);
   container.setAttribute("DEF", gradientId);
   // Store in the registry
   defs.put(gradientId, container);
   
   linsert.appendChild(container);
   
   // Gradient children node
   Node li = context.createElement("children");
   container.appendChild(li);
   
   // Pattern switch
   Element pattern = context.createElement("Switch");
   pDefault = treeUse_.patternId(elementKey);
   pattern.setAttribute("DEF", pDefault);
   // whichChoice 0 selects the first choice child, which is the only one added.
   pattern.setAttribute("whichChoice", "0");
   // Store in the registry
   defs.put(pDefault, pattern);
   
   li.appendChild(pattern);
   
   // Pattern choice node
   Node est = pattern.appendChild(context.createElement("choice"));
   
   // Symbol transform
   Element pSymbol = context.createElement("Transform2D"); 
   symbolId = treeUse_.symbolId(elementKey);
   pSymbol.setAttribute("DEF", symbolId);
   // Store in the registry
   defs.put(symbolId, pSymbol);

   est.appendChild(pSymbol);
   
   // Symbol children node
   li = context.createElement("children");
   pSymbol.appendChild(li);
   
   // Disabled touch sensor
   Element pContainer = context.createElement("TouchSensor");
   pContainerId = treeUse_.getSensorKey(elementKey);
   pContainer.setAttribute("DEF", pContainerId);
   // The sensor is added disabled; its DEF is registered so it can be addressed by id later.
   pContainer.setAttribute("enabled", "false");
   defs.put(pContainerId, pContainer);
   li.appendChild(pContainer);
   
   // Wrap the rest in an Anchor if the parent is a link with an href
   XmlElement e = (XmlElement)treeUse_.getParent();
   // The Anchor is used only when the direct parent is a LinkSource with a non-empty href; li is
   // then switched to the anchor's children, so the cursor switch and everything beneath it nest
   // inside the anchor.
   if (e != null && e instanceof LinkSource) {
      
      String localContainerHref = ((LinkSource)e).getHref();
      if (localContainerHref != null && !(localContainerHref).equals("")){
         Element anchor = context.createElement("Anchor");
         anchor.setAttribute("url", localContainerHref);
         li.appendChild(anchor);
         
         li = context.createElement("children");
         anchor.appendChild(li);
      }//test if non-empty container url
   }
   
   pAnimationId = treeUse_.cursorId(elementKey);
   
   Element daHandle = context.createElement("Switch");
   daHandle.setAttribute("DEF", pAnimationId);
   daHandle.setAttribute("whichChoice", "0");
   defs.put(pAnimationId, daHandle);
   li.appendChild(daHandle);
   
   est = daHandle.appendChild(context.createElement("choice"));
   
   Element pPath = context.createElement("OrderedGroup");
   
   mPathId = treeUse_.filterId(elementKey);
   pPath.setAttribute("DEF", mPathId);
   defs.put(mPathId, pPath);
   
   est.appendChild(pPath);
   Node pathChildren = context.createElement("children");
   pPath.appendChild(pathChildren);
   // The filter group is also registered with the use element under this key.
   treeUse_.registerElement(pPath, elementKey);
   
   // Media mask group
   Element mask = context.createElement("OrderedGroup");
   maskId = treeUse_.maskId(elementKey);
   mask.setAttribute("DEF", maskId);
   // Store in the registry
   defs.put(maskId, mask);
   
   pathChildren.appendChild(mask);
   
   // Media children node
   Element pAnimation = context.createElement("children");
   mask.appendChild(pAnimation);
   
   // The media reference goes into the mask's children; on the timed and no-begin-event paths the
   // par also receives the transition mapper's nodes.
   createInsertMediaMapping(pAnimation, maskId, elementKey, filter, localCycleTime);
   
   // Appended after the media mapping, so the order update is the last operation of the par;
   // position END and value -1 are written as literal attributes.
   if (elementParent.usesDeletePositions()) {
      linsert = context.createElement("Insert");
      linsert.setAttribute("atNode", repeatValue);
      linsert.setAttribute("atField", "order");
      linsert.setAttribute("position", "END");
      linsert.setAttribute("value", "-1");
      
      filter.appendChild(linsert);
   }//If uses the delete callback
   
   return true;
}  // end createInsertMapping method 

/**
 * Adds the media reference, wrapped in conditionals when the begin is event based.
 */
private boolean createInsertMediaMapping(Element parentNode, String mediaId, ElementRef elementKey, 
   Element filterGroup, TimeValue2 localCycleTime) {
      
   if (trace_) log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - entered");

   EventTiming eventKeyTime;
   TimeValue2 localStartTime;
   Element groupPath;

   Element valfield;          // Valuator operation

   String markerId;
   String clipId;
   String groupId;
   String valuatorId;

   ContainerMarker element;

   boolean status=true;

   DescriptorTable timeXfornator = getElement().getDocument().getTimeScheduler(); 

   Vector lifeCycles = timeXfornator.getLifeCycles(elementKey.getElementId());
 
   // Timed sequences and event timing without a begin event both need only a plain USE plus
   // transitions; only a begin event needs the conditionals built further down.
   TimingGroup lifeCycle = (TimingGroup)lifeCycles.elementAt(elementKey.getLifeCycleIndex());
   // timed sequences
   if (lifeCycle.getIntervals().size() > 0) {   
      status = addUseMapping(parentNode, elementKey);
      if (trace_) log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - resolved timing exiting success=" + status);
      if (status)
      {
         appendExtraChildren(elementKey, localCycleTime, filterGroup);
      }
      return status;
   }
   
   if (trace_) log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - event timing");

   eventKeyTime = timeXfornator.getActiveInterval(getElement().getKey());
   
   if (eventKeyTime.hasNoLowerBound()) {
      // resolved event timing no begin
      status = addUseMapping(parentNode, elementKey);
      if (trace_) log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - resolved begin for event timing exiting success=" + status);
      if (status)
      {
         appendExtraChildren(elementKey, localCycleTime, filterGroup);
      } 
      return status;
   }
   
   // relative event timing: the begin event
   TimeValue2 beginEvent = (TimeValue2)eventKeyTime.getLowerBound().getChildren().elementAt(2);

   // The begin event used from here on is child 2 of the lower bound, the entry doTimingMapping
   // required to have type 4.
   Document context = getElement().getContext();
   Hashtable defs = getElement().getRegistry();
   
   // Create a media group conditional.
   Element mediaGroup = context.createElement("Conditional");
   
   // The group conditional's buffer inserts the USE into the media node and then deletes the
   // conditional itself by groupId.
   groupId = treeUse_.groupId(elementKey);
   mediaGroup.setAttribute("DEF", groupId);
   // Store in the registry
   defs.put(groupId, mediaGroup);
   
   parentNode.appendChild(mediaGroup);
   
   Node mGradient = mediaGroup.appendChild(context.createElement("buffer"));
   
   // Create an insert field
   Element insert = context.createElement("Insert");
   insert.setAttribute("atNode", mediaId);
   mGradient.appendChild(insert);
   
   // The USE sits inside the Insert, so it is added to the media node only when the conditional
   // runs.
   status = addUseMapping(insert, elementKey);
   if (!status) {
      if (trace_) log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - exiting success=" + status);
      if (status)
      {
         appendExtraChildren(elementKey, localCycleTime, mGradient);
      } 
      return status;
   }
   
   // Turn off the conditional.
   Element mdelete = context.createElement("Delete");
   mdelete.setAttribute("atNode", groupId);
   mGradient.appendChild(mdelete);
   
   // The begin event's offset decides the route target. Example: an offset of 2000 adds a delay
   // conditional (clipId) whose TimeSensor has a cycleInterval formatted from 2000 and routes its
   // isActive to the group conditional's reverseActivate; an offset of 0 or less adds no delay and
   // the valuator activates groupId directly.
   long iLoad = beginEvent.getOffset();
   clipId = treeUse_.clipId(elementKey);
   if (iLoad > 0L) {
      // Delay the insert with a timer.
      Element delayedGroup = context.createElement("Conditional");
      
      // The delay conditional is registered under clipId, the node the valuator routes to when the
      // offset is positive.
      delayedGroup.setAttribute("DEF", clipId);
      // Store in the registry
      defs.put(clipId, delayedGroup);
      
      parentNode.appendChild(delayedGroup);
      
      // Its buffer inserts the timer and its route into the media node and then deletes the delay
      // conditional by clipId.
      Node delayBuffer = delayedGroup.appendChild(context.createElement("buffer"));
      
      Element delayInsert = context.createElement("Insert");
      delayInsert.setAttribute("atNode", mediaId);
      delayBuffer.appendChild(delayInsert);
      
      Element timer = context.createElement("TimeSensor");
      markerId = treeUse_.markerId(elementKey);
      timer.setAttribute("DEF", markerId);
      timer.setAttribute("cycleInterval", AttributeFormatter.formatTime(iLoad));
      defs.put(markerId, timer);
      
      delayInsert.appendChild(timer);
      
      // Reverse activate the group conditional when the timer finishes.
      Element reverseActivate = context.createElement("ROUTE");
      reverseActivate.setAttribute("fromField", "isActive");
      reverseActivate.setAttribute("fromNode", markerId);
      reverseActivate.setAttribute("toField", "reverseActivate");
      reverseActivate.setAttribute("toNode", groupId);
      delayInsert.appendChild(reverseActivate);
      
      // Turn off the delay conditional.
      mdelete = context.createElement("Delete");
      mdelete.setAttribute("atNode", clipId);
      delayBuffer.appendChild(mdelete);
   }
   
   // Valuator
   valfield = context.createElement("Valuator");
   // The valuator gets a generated id from IdManager and is appended to the parent node beside the
   // conditionals.
   valuatorId = IdManager.nextPrefixedId(13);
   valfield.setAttribute("DEF", valuatorId);
   defs.put(valuatorId, valfield);
   valfield.setAttribute("Factor1", "0");
   valfield.setAttribute("Offset1", "1");
   parentNode.appendChild(valfield);
   
   // At the resolved begin a par, added as a mid handler, inserts the ROUTE from the valuator's
   // outSFBool to the chosen conditional's activate field.
   groupPath = context.createElement("par");
   localStartTime = eventKeyTime.resolveMinimum(); 
   groupPath.setAttribute("begin", AttributeFormatter.formatTime(localStartTime.getOffset()));
   getElement().addMidHandler(groupPath);
   
   Node linsert = context.createElement("Insert");
   groupPath.appendChild(linsert);
   
   // Route the valuator output to the conditional.
   Element fxAnimation = context.createElement("ROUTE");
   
   fxAnimation.setAttribute("fromField", "outSFBool");
   fxAnimation.setAttribute("fromNode", valuatorId);
   fxAnimation.setAttribute("toField", "activate");
   if (iLoad <= 0L) {
      fxAnimation.setAttribute("toNode", groupId);
   }
   else {
      fxAnimation.setAttribute("toNode", clipId);
   }
   linsert.appendChild(fxAnimation);
   
   // A null element id refers to this element itself; doTimingMapping already required the
   // referenced object to be a ContainerMarker, so the cast holds for keys that passed its checks.
   String elementID = beginEvent.getElementId();
   // Check for a null element identifier.
   if (elementID == null) {
      element = (ContainerMarker)getElement();
   }
   else {
      element = (ContainerMarker)getElement().getIdMap().get(elementID);
   }
   
   // The resolved end and the begin event go to MedMediaElement, which builds the sensor-side
   // event mapping feeding the valuator; its false result is returned as is.
   TimeValue2 localEndTime = eventKeyTime.resolveMaximum();
   
   // Create the event time.
   status=MedMediaElement.createSensorEventMapping(getElement(), true, valuatorId,
      localStartTime, localEndTime, element, 
      beginEvent, mediaId);
   
   if (!status){
      if (trace_) log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - exiting success=" + status);
      return status;
   }

   if (trace_) log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - exiting success=true");
   // Return success.
   return true;
}  // end createInsertMediaMapping method 

 /**
  * Entry point; only the trace log sees the result, since doTimingMapping has already logged any
  * failure and detached the element.
  */
 public void activate() {
    if (trace_) log(1, 0, "UseMediaGroupElement.doMapping() - entered convertElement=" + getElement());
    boolean success = doTimingMapping();
    if (trace_) log(1, 0, "UseMediaGroupElement.doMapping() - exiting success=" + success);
 }
 

/**
 * Validates and maps each life cycle in turn and stops at the first failure; mappings already
 * built for earlier life cycles or keys stay in the handlers.
 */
private boolean doTimingMapping() {
      if (trace_) log(1, 0, "UseMediaElement.doTimingMapping() - entered", getElement().getTag());

      Format localFormatter;
      DescriptorTable timeXfornator = getElement().getDocument().getTimeScheduler();
      Vector lifeCycles = timeXfornator.getLifeCycles(getElement().getKey());
      if (trace_) MedMediaElement.logLifeCycles(getElement(), "UseMediaGroupElement.doTimingMapping()", trace_);
      for(int index = 0; index < lifeCycles.size(); index++) { // loop over groups
         // scallop marks the current interval or life cycle as unsupported; once set, later checks
         // are skipped and the element is reported and detached.
         boolean scallop = false;
         
         TimingGroup localIntervalSet = (TimingGroup)lifeCycles.elementAt(index);
         if (localIntervalSet.getIntervals().size() > 0) { 
            Vector intervals = localIntervalSet.getIntervals();
            for(int index2 = 0; index2 < intervals.size(); index2++) {
               scallop = false;
               TimingSequence localInterval = (TimingSequence)intervals.get(index2);
               TimeValue2 localStartTime = localInterval.getStartTime();
               TimeValue2 localEndTime  = localInterval.getEndValue();
               TimeValue2 localCycle2  = localInterval.getRepeatDurationValue();
               
               // Any missing start, end or repeat duration makes the interval unsupported.
               if (localStartTime == null || localEndTime == null ||
                  localCycle2 == null) {
                  scallop = true;
               }
               
               if (!scallop) {
                 // Accepted shapes: start and end of type 1, repeat duration of type 1 or 9, and
                 // every input of type 1. Example: an interval whose second input has type 4 is
                 // rejected even if everything else passes.
                 switch  (localStartTime.getType()) {
                    case 1:
                       break;
                    default:
                       scallop = true;
                       break;
                    }
                 }
               
               if (!scallop) {
                  switch  (localEndTime.getType()) {
                     case 1:
                        break;
                     default:
                        scallop = true;
                        break;
                     }
                  }
               
               if (!scallop) {
                  switch  (localCycle2.getType()) {
                     case 1:
                     case 9:
                        break;
                     default:
                        scallop = true;
                        break;
                     }
                  }
               //Check the inputs
               if (!scallop) {
                  Vector inputs = localInterval.getInputs();
                  for(int index3 = 0; index3 < inputs.size(); index3++) {
                     TimeValue2 localCycle1 = (TimeValue2)inputs.get(index3);
                     switch  (localCycle1.getType()) {
                        case 1:
                           break;
                        default:
                           scallop = true;
                           break;
                        }
                     }
                  }
               
               // The report uses pattern "h"; detaching and returning false ends the whole
               // mapping, so later intervals and life cycles are not examined.
               if (scallop) {
                  // Report the unsupported timing and drop the element.
                  localFormatter = new MessageFormat(res_.getString("h"));
                  
                  // Create the arguments.
                  StringBuffer attrs = new StringBuffer();
                  
                  // Attach the use values to the string buffer
                  attrs.append(getElement().getTag().getNodeName());
                  //attach id
                  String id = getElement().getId();
                  if (id != null && !id.equals(""))
                  {
                     attrs.append(" ").append("id").append("=\"").append(id).append("\"");
                  }
         
                  // Generate the message and log.
                  log(3, 0, localFormatter.format(new Object[] {attrs}), getElement().getTag());
                  
                  // Remove the element from the tree.
                  getElement().detach();

                  if (trace_) log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=false");
                  return false;
                  }

               // Each sub-interval entry is an ElementRef; insert must run before delete for the
               // same key, because the delete side reuses the ids and registry entries the insert
               // side created.
               Vector subIntervals = localInterval.getSubIntervals();
               for(int index3 = 0; index3 < subIntervals.size(); index3++) {
                  ElementRef elementKey = (ElementRef)subIntervals.get(index3);
                  
                  boolean status = createInsertMapping(elementKey);
                  if (!status) {
                     if (trace_) log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=false");
                     return status;
                  } 
                  
                  status = createDeleteMapping(elementKey);
                  if (!status) {
                     if (trace_) log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=false");
                     return status;
                  }
               }
               
            }
         }
         else {
            EventTiming eventKeyTime          = null;
            TimeValue2 localCycleTime        = null;
            TimeValue2 localCycle1           = null;
            TimeValue2 localCycle2           = null;
            TimeValue2 localCycle3           = null;
            TimeValue2 localEndTime          = null;
            TimeValue2 localEndOffsetTime    = null;
            TimeValue2 localActiveTime       = null;

            scallop = false;
            // The active interval is looked up by the element's key, not by the life cycle index,
            // so every event-timed life cycle reads the same interval.
            eventKeyTime = timeXfornator.getActiveInterval(getElement().getKey());
            
            if (eventKeyTime==null) {
               scallop = true;
            }
            
            // start and end values
            if (!scallop) {
               localCycleTime = eventKeyTime.resolveMinimum();
               localCycle1 = eventKeyTime.getStart();
               localCycle2 = eventKeyTime.getLowerBound();
               localEndTime = eventKeyTime.resolveMaximum();
               localCycle3 = eventKeyTime.getEnd();
               localActiveTime = eventKeyTime.getUpperBound();
               localEndOffsetTime = eventKeyTime.getBase();
            }
         
            // A null active interval leaves these locals null, so this test also holds in that
            // case.
            if (localEndTime == null || localEndOffsetTime == null ||
               localCycleTime == null) {
               scallop = true;
            }

            if (!scallop) {
               switch  (localCycleTime.getType()) {
                  case 1:
                     break;
                  default:
                     scallop = true;
                     break;
                  }
               }
               
            if (!scallop) {
               switch  (localEndTime.getType()) {
                  case 1:
                  case 9:
                     break;
                  default:
                     scallop = true;
                     break;
                  }
               }

            if (!scallop) {
               switch  (localEndOffsetTime.getType()) {
                  case 1:
                  case 9:
                     break;
                  default:
                     scallop = true;
                     break;
                  }
               }

            // Check the begin: either a resolved start or an event list.
            if (!scallop) {
               // The begin is accepted when there is no lower bound and the start has type 1, or
               // when the lower bound has type 11 with exactly three children: child 0 of type 1,
               // child 1 of type 1 or 9, and child 2 of type 4 with one of the listed event
               // indexes. createInsertMediaMapping and createEventDeleteMapping rely on this shape
               // when they read child 2.
               if (eventKeyTime.hasNoLowerBound()) {
                  if (localCycle1 == null || localCycle1.getType() != 1) {
                     scallop = true;
                  }
               }
               else if (localCycle2 != null && localCycle2.getType() == 11) {
                  Vector v = localCycle2.getChildren();
                  // A list of any other length is rejected before a child is read, so get(2) below
                  // cannot go out of range.
                  if (v.size() != 3) {
                     scallop = true;
                  }
                  else {
                     if (((TimeValue2)v.get(0)).getType() != 1) {
                        scallop = true;
                     }

                     switch  (((TimeValue2)v.get(1)).getType()) {
                        case 1:
                        case 9:
                           break;
                        default:
                           scallop = true;
                           break;
                        }
                     // test the state of the time object.
                     TimeValue2 intObject=(TimeValue2)v.get(2);
                     if (intObject.getType() != 4) {
                        scallop = true;
                     }
                     else {
                        switch(intObject.getEventIndex()) {
                           case 0:
                           case 3:
                           case 4:
                           case 11:
                           case 15:
                           case 16:
                              break;
                           default:
                              scallop = true;
                              break;
                           }

                        // The referenced element must be a timing container.
                        String elementId = intObject.getElementId();
                        // The event's element, found by id or taken as this element when the id is
                        // null, must be both a ContainerMarker and a TimingElement; an unknown id
                        // gives null from the map and is rejected.
                        Object attCache = null;
                        if (elementId == null) {
                           attCache = getElement();
                        }
                        else {
                           attCache = getElement().getIdMap().get(elementId);
                        }
                        if (attCache == null || !(attCache instanceof ContainerMarker) || !(attCache instanceof TimingElement)) {
                           scallop = true;
                        }
                     }
                  }
               }
               else {
                  scallop = true;
               }
            }

            // Check the end: either a resolved end or an event list.
            if (!scallop) {
               // The end is checked the same way: no upper bound with an end of type 1 or 9, or an
               // upper bound of the same three-child shape.
               if (eventKeyTime.hasNoUpperBound()) {
                  if (localCycle3 == null) {
                     scallop = true;
                  }
                  else {
                     switch  (localCycle3.getType()) {
                        case 1:
                        case 9:
                           break;
                        default:
                           scallop = true;
                           break;
                        }
                  }
               }
               else if (localActiveTime != null && localActiveTime.getType() == 11) {
                  Vector v = localActiveTime.getChildren();
                  if (v.size() != 3) {
                     scallop = true;
                  }
                  else {
                     if (((TimeValue2)v.get(0)).getType() != 1) {
                        scallop = true;
                     }

                     switch  (((TimeValue2)v.get(1)).getType()) {
                        case 1:
                        case 9:
                           break;
                        default:
                           scallop = true;
                           break;
                        }
                     // test the state of the time object.
                     TimeValue2 intObject=(TimeValue2)v.get(2);
                     if (intObject.getType() != 4) {
                        scallop = true;
                     }
                     else {
                        switch(intObject.getEventIndex()) {
                           case 0:
                           case 3:
                           case 4:
                           case 11:
                           case 15:
                           case 16:
                              break;
                           default:
                              scallop = true;
                              break;
                           }

                        // The referenced element must be a timing container.
                        String elementId = intObject.getElementId();
                        Object attCache = null;
                        if (elementId == null) {
                           attCache = getElement();
                        }
                        else {
                           attCache = getElement().getIdMap().get(elementId);
                        }
                        if (attCache == null || !(attCache instanceof ContainerMarker) || !(attCache instanceof TimingElement)) {
                           scallop = true;
                        }
                     }
                  }
               }
               else {
                  scallop = true;
               }
            }
             
            if (scallop) {
               // Report the unsupported timing and drop the element.
               localFormatter = new MessageFormat(res_.getString("h"));
               
               // Create the arguments.
               StringBuffer attrs = new StringBuffer();
               
               // Attach the use values to the string buffer
               attrs.append(getElement().getTag().getNodeName());
               //attach id
               String id = getElement().getId();
               if (id != null && !id.equals(""))
               {
                  attrs.append(" ").append("id").append("=\"").append(id).append("\"");
               }
      
               // Generate the message and log.
               log(3, 0, localFormatter.format(new Object[] {attrs}), getElement().getTag());
               
               // Remove the element from the tree.
               getElement().detach();

               if (trace_) log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=false");
               return false;
            }
            
            // An event-timed life cycle yields one ElementRef from getStartInfo, so it gets
            // exactly one insert and delete pair.
            ElementRef elementKey =  eventKeyTime.getStartInfo();

            boolean status = createInsertMapping(elementKey);
            if (!status) {
               if (trace_) log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=" + status);
               return status;
            } 
            status = createDeleteMapping(elementKey);
            if (!status) {
               if (trace_) log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=" + status);
               return status;
            }
         }
      }
   
   if (trace_) log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=true");
   return true;
}

/**
 * Adds an OrderedGroup that USEs the referenced media to the given parent.
 */
public boolean addUseMapping(Element parentElement, ElementRef elementKey) {
   // The OrderedGroup carries only a USE attribute set to the referenced element's defs id, so it
   // refers to the node defined under that id; the method always returns true.
   Element container = getElement().getContext().createElement("OrderedGroup");
   container.setAttribute("USE", treeUse_.getReferencedElement().getXmtaDefsId() );
   parentElement.appendChild(container);
   return true;
}


/**
 * Initializes the conversion with the specified converter and source element.
 * 
 * @param converter_ the converter coordinating the DOM tree
 * @param element_ the DOM source starting node
 * @throws Exception if the element is not a use element
 */
public void attach(AlroFenConverter2 converter_, XmlElement element_) throws Exception {
   // Call the parent method.
   super.attach(converter_, element_);

   // super.attach runs first, so the base is already attached when a non-use element makes this
   // throw; treeUse_ then keeps its earlier value.
   if (!(element_ instanceof UseElement)) {
      if (trace_) log(1, 0, "UseMediaGroupElement.init() - element=" + element_ + " is not an instance of use");
      throw new Exception("");
      }  // if not a use element

   // Save the use element pointer.
   treeUse_ = (UseElement)element_;
   if (trace_) log(1, 0, "UseMediaGroupElement.init() - treeUse_ =" + treeUse_);

}  // end init method

   /*
     * call the TransitionMapper to build a set for the specified use,
     *   and indexes.
     */
   private void appendExtraChildren(ElementRef key_, TimeValue2 localCycleTime, Node parent_)
   {
      // Without a transition mapper nothing is added; otherwise the nodes returned for this use,
      // key and cycle time are appended to parent_ in array order, and a null array adds nothing.
      TransitionMapper fxController = treeUse_.getDocument().getTransitionMapper();
      if (fxController == null) {
         return;
      }
      Node[] fxString = 
         fxController.map(treeUse_, key_, localCycleTime);
      if (fxString != null) {
         for (int i=0; i<fxString.length; i++) {
            parent_.appendChild(fxString[i]);
         }
      }
   }//appendExtraChildren()

/**
 * Return the state of the source element in a string.
 * 
 * @return the state of the source element
 */
public String toString() {
   // Wraps the base class's text in UseMediaGroupElement tags for trace output.
   StringBuffer sb = new StringBuffer();
   sb.append("<UseMediaGroupElement>");
   sb.append(super.toString());
   sb.append("</UseMediaGroupElement>");
   return(sb.toString());
}  // end toString method 


}  // end UseMediaGroupElement
