/*
 * Turns a body element's timing into a duration entry. applyTiming climbs the tree to a
 * RootElement ancestor, asks determineDuration for the element's duration, and appends to that
 * root's header a meta element named duration whose content is in seconds. determineDuration reads
 * the element's life cycles from the document's time scheduler and keeps the last usable end or
 * repeat duration. attach must run first, because it sets bodyTree, which applyTiming reads.
 * Without a RootElement ancestor the element is logged, detached and skipped.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class BodyMapping extends MappingBase
{
   /**
    * Static, so setDebug switches debug logging for every instance of this class at once.
    */
   private static boolean debug = false;

   private ParentKeyedElement bodyTree = null;

   /**
    * Loaded once for the default locale when the class initialises; a missing bundle makes class
    * initialisation fail.
    */
   private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

   public static void setDebug(boolean enabled)
   {
      debug = enabled;
   }

   // timing processing

   public boolean applyTiming()
   {
      TreeNode candidateTree = bodyTree;

      RootElement rootXmto = null;

      // The walk starts at the parent, so the element itself is never tested. It has no break, so
      // when several ancestors are RootElements the one farthest up is kept.
      while((candidateTree = candidateTree.getParent()) != null)
      {
         if(candidateTree instanceof RootElement)
         {
            rootXmto = (RootElement) candidateTree;
         }
      }

      if(rootXmto == null)
      {
         String msg = null;

         Format formatter = new MessageFormat(messages.getString("c"));

         StringBuffer elementId = new StringBuffer();

         // The array holds the buffer itself, so text appended below is still seen when format
         // runs.
         Object[] id =
         {
            elementId
         };

         elementId.append(getElement().getTag().getTagName());

         String theId = getElement().getId();

         if(theId != null && !theId.equals(""))
         {
            // With a tag name of body and an id of b1 this yields body id="b1"; a null or empty id
            // adds nothing.
            elementId.append(" ").append("id").append("=\"").append(theId).append("\"");
         }

         msg = formatter.format(id);

         // XXX check what is the best error category ...

         log(3, 0, msg, getElement().getTag());

         // The element is removed from the tree, and false goes back to activate, which only logs
         // it.
         bodyTree.detach();

         return false;
      }

      // Rules applied

      if(debug)
      {
         MedMediaElement.logLifeCycles(getElement(), "StrBody.doTimingMapping()", debug);
      }

      // */ Rules applied

      // meta array

      Node header = rootXmto.getHeader();

      Element meta = bodyTree.getContext().createElement("meta");

      header.appendChild(meta);

      meta.setAttribute("name", "duration");

      TimeValue2 duration = determineDuration();

      double durationInSeconds = 0;

      String durationValue;

      // Only type 1 gives a number: its offset is read as milliseconds, so 2500 becomes content
      // 2.5. Zero or negative offsets stay at 0 and give 0.0, as every other type does.
      switch(duration.getType())
      {
         case 1:
         {
            double ms = duration.getOffset();

            if(ms > 0)
            {
               durationInSeconds = ms / 1000.0;
            }

            durationValue = String.valueOf(durationInSeconds);

            break;
         }

         default:
         {
            durationValue = "0.0";

            break;
         }
      }

      meta.setAttribute("content", durationValue);

      return true;
   }

   // timing-processing ...

   private TimeValue2 determineDuration()
   {
      if(debug)
      {
         log(1, 0, "StrBody.determineDuration() - entered");
      }

      // try to inherit the interval duration

      TimeValue2 duration = new TimeValue2(9);

      DescriptorTable timeGraph = getElement().getDocument().getTimeScheduler();

      Vector lifeCycles = timeGraph.getLifeCycles(getElement().getKey());

      if(debug)
      {
         MedMediaElement.logLifeCycles(getElement(), "StrBody.determineDuration()", debug);
      }

      Enumeration lifeCyclesEnum = lifeCycles.elements();

      // Each life cycle overwrites duration, so the last usable value wins. Any unusable one ends
      // the search at once with a type 9 result, which the debug log reports as indefinite. With
      // no life cycles, the starting type 9 value is returned.
      while(lifeCyclesEnum.hasMoreElements())
      {
         TimingGroup set = (TimingGroup) lifeCyclesEnum.nextElement();

         // scan the repeats ...

         if(set.getIntervals().size() > 0)
         {
            Enumeration intervalEnum = set.getIntervals().elements();

            while(intervalEnum.hasMoreElements())
            {
               TimingSequence nextInterval = (TimingSequence) intervalEnum.nextElement();

               TimeValue2 alternative = nextInterval.getRepeatDurationValue();

               if(alternative != null && alternative.getType() != 9)
               {
                  duration = alternative;
               }
               else
               {
                  if(debug)
                  {
                     log(1, 0, "StrBody.determineDuration() - exiting duration=" + "indefinite");
                  }

                  return new TimeValue2(9);
               }
            }

            // */ scan the repeats ...

            continue;
         }

         // This lookup uses only the element key, not the current group, so each group without
         // intervals reads the same active interval and the same end.
         EventTiming firstLifeCycle = timeGraph.getActiveInterval(getElement().getKey());

         if(firstLifeCycle == null)
         {
            if(debug)
            {
               log(1, 0, "StrBody.determineDuration() - exiting duration=" + "indefinite");
            }

            return new TimeValue2(9);
         }

         // XXX Fix for begin point also ...

         TimeValue2 alternative = firstLifeCycle.getEnd();

         if(alternative != null && alternative.getType() != 9)
         {
            duration = alternative;
         }
         else
         {
            if(debug)
            {
               log(1, 0, "StrBody.determineDuration() - exiting duration=" + "indefinite");
            }

            return new TimeValue2(9);
         }
      }

      if(debug)
      {
         log(1, 0, "StrBody.determineDuration() - exiting " + "duration=" + duration.toString());
      }

      return duration;

   }

   // */ timing-processing ...

   public void activate()
   {
      if(debug)
      {
         log(1, 0, "StrBody.doMapping() - entered " + "convertElement=" + getElement());
      }

      int level = 1;

      boolean success = applyTiming();

      if(debug)
      {
         log(1, 0, "StrBody.doMapping() - exiting success=" + success);
      }
   }

   public void attach(AlroFenConverter2 converter, XmlElement rootElement) throws Exception
   {
      super.attach(converter, rootElement);

      if(!(rootElement instanceof ParentKeyedElement))
      {
         if(debug)
         {
            log(1, 0, "StrBody.init() - element=" + rootElement + " is not an instance " + "of body");
         }

         throw new Exception("");
      }

      bodyTree = (ParentKeyedElement) rootElement;

      if(debug)
      {
         log(1, 0, "StrBody.init() - treeBody_=" + bodyTree);
      }
   }

   public String toString()
   {
      return new StringBuffer("<body>").append(super.toString()).append("</body>").toString();
   }
}
