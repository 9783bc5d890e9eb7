package unnamed;

/**
 * Basic operations of a controller.
 */
public interface Handler {
    
  void start();

  void enable();
  
        void update2(final Object parentUI,final Object argList);

  public void setListener(final Listener listener1);
  

}
