/*
 * Runs the document optimization passes in the order given. Each type code in the array is mapped
 * to a pass class, which is loaded by name, instantiated reflectively and handed the converter,
 * the document and the whole order array. A pass that cannot be loaded or throws is skipped and
 * the loop goes on. Failures and per-pass elapsed times are reported as converter events only when
 * the static debug flag is set.
 */
package unnamed;


import org.w3c.dom.Document;
/**
*AlroFenConverter: XMTOptimizer
*/
public class XmtaOptimizer    {
    /**
     * Static, so setDebug affects every optimizer instance.
     */
    private static boolean debug = false;
    private AlroFenConverter2 messageHandler = null;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }


   /**
    *Constructor.
    */
    public XmtaOptimizer() {
    }




    public void runOptimizations (AlroFenConverter2 parent, Document doc, int[] optimizationOrder)  {

        // log fires events through this handler, so it must be set before any logging happens.
        messageHandler = parent;

        for (int i = 0; i < optimizationOrder.length; i++) {

            Class optimization = null;

            try {

                // each optimization type is implemented by a class loaded by name
                switch (optimizationOrder[i]) {

                    case 1 :

                        optimization =  Class.forName("unnamed.yc");
                        break;

                    case 2 :

                        optimization =  Class.forName("unnamed.ye");
                        break;

                    case 3 :

                        optimization =  Class.forName("unnamed.yf");
                        break;

                    case 4 :

                        optimization =  Class.forName("unnamed.yg");
                        break;

                    case 5 :

                        optimization =  Class.forName("unnamed.yh");
                        break;

                }


            }  catch (Exception x )  {

                if (debug)
                    log (1, 0, "Optimizer.doOptimizations() - unable to locate class for optimization=" +
                                optimizationOrder[i] + " exception=" + x);

            }

            // A code outside 1 to 5 matches no case and, like a class that failed to load, leaves
            // this null, so that code is skipped.
            if (optimization == null)
                continue;

            try {

                long startTime = System.currentTimeMillis();
                ((Optimization)optimization.newInstance()).optimize(parent, doc, optimizationOrder);
                long endTime = System.currentTimeMillis();

                if (debug)
                    log (1, 0, "Optimizer.doOptimizations() - optimization type=" +
                                optimizationOrder[i] + " elapsed time=" + TimeFormatter.formatElapsed(endTime, startTime));

            }  catch (Exception x )  {

                if (debug)
                    log (1, 0, "Optimizer.doOptimizations() - unable to run optimization=" +
                                optimizationOrder[i] + " exception=" + x);
            }

        }



    }


   /**
    *Utility to fire a Converter event.
    */
    public void log (int severity, int type, String message)  {

        messageHandler.fireEvent(new ConversionEvent(messageHandler, severity, type, message));
    }



}
