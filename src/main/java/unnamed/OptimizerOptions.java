package unnamed;

/**
*Declares optimization defaults.
*/
public abstract class OptimizerOptions  {


   /**
    *optimizations in order of application.
    */
    public static final int[] optimizationOrder =
        {5, 1, 2, 3, 4};


    /**
     * Returns the shared array itself, so a caller that changes it changes the order for every
     * later reader.
     */
    public static int[] getOptimizationOrder()  {
        return optimizationOrder;
    }


}
