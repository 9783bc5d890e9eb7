/*
 * Creates a new DefaultController as the Controller on each call.
 */
package unnamed;

public class ObjectFactory {

    public static Controller create() {
        return new DefaultController();
    }

}
