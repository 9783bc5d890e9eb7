package unnamed;

/**
 * A ROUTE joins fields of different types (DataField.addRoute).
 */
public class RouteException extends FieldNotFoundException {
}
